/*
 * Service for ActivitySiteReserve records that adds nothing to BaseServiceImpl: every operation
 * comes from the base class, working on the injected dao.
 */
package io.v.nutz.activity.services.impl;

import cn.wizzer.framework.base.service.BaseServiceImpl;

import io.v.nutz.activity.models.ActivitySiteReserve;
import io.v.nutz.activity.services.SiteReserveService;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = "refer:dao")
public class SiteReserveServiceImpl extends BaseServiceImpl<ActivitySiteReserve> implements SiteReserveService {

    public SiteReserveServiceImpl(Dao dao) {
        super(dao);
    }
}
