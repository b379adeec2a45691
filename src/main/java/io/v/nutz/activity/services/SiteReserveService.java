/*
 * Service contract for ActivitySiteReserve records with nothing beyond BaseService.
 */
package io.v.nutz.activity.services;

import cn.wizzer.framework.base.service.BaseService;

import io.v.nutz.activity.models.ActivitySiteReserve;

public interface SiteReserveService extends BaseService<ActivitySiteReserve> {
}
