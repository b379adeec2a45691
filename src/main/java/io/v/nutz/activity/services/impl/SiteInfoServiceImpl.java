/*
 * Service for ActivitySiteInfo records that adds nothing to BaseServiceImpl: every operation comes
 * from the base class, working on the injected dao.
 */
package io.v.nutz.activity.services.impl;

import cn.wizzer.framework.base.service.BaseServiceImpl;

import io.v.nutz.activity.models.ActivitySiteInfo;
import io.v.nutz.activity.services.SiteInfoService;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = "refer:dao")
public class SiteInfoServiceImpl extends BaseServiceImpl<ActivitySiteInfo> implements SiteInfoService {

    public SiteInfoServiceImpl(Dao dao) {
        super(dao);
    }
}
