/*
 * Provides the ActivitySchoolTeam service as an IoC bean built on the shared dao, taking all its
 * operations from BaseServiceImpl without adding any.
 */
package io.v.nutz.activity.services.impl;

import cn.wizzer.framework.base.service.BaseServiceImpl;

import io.v.nutz.activity.models.ActivitySchoolTeam;
import io.v.nutz.activity.services.ActivitySchoolTeamService;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class ActivitySchoolTeamServiceImpl extends BaseServiceImpl<ActivitySchoolTeam> implements ActivitySchoolTeamService {
    public ActivitySchoolTeamServiceImpl(Dao dao) {
        super(dao);
    }
}
