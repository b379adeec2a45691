/*
 * Service contract for ActivitySiteInfo records with nothing beyond BaseService.
 */
package io.v.nutz.activity.services;

import cn.wizzer.framework.base.service.BaseService;

import io.v.nutz.activity.models.ActivitySiteInfo;

public interface SiteInfoService extends BaseService<ActivitySiteInfo> {
}
