/*
 * Service contract for ActivitySchoolTeam records, adding nothing beyond the BaseService
 * operations.
 */
package io.v.nutz.activity.services;

import cn.wizzer.framework.base.service.BaseService;

import io.v.nutz.activity.models.ActivitySchoolTeam;

public interface ActivitySchoolTeamService extends BaseService<ActivitySchoolTeam> {
}
