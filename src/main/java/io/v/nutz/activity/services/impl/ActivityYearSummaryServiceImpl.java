/*
 * Service for ActivityYearSummary records that adds nothing to ViServiceImpl: every operation
 * comes from the base class, working on the injected dao.
 */
package io.v.nutz.activity.services.impl;

import io.v.nutz.activity.models.ActivityYearSummary;
import io.v.nutz.activity.services.ActivityYearSummaryService;
import io.v.nutz.service.impl.ViServiceImpl;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = "refer:dao")
public class ActivityYearSummaryServiceImpl extends ViServiceImpl<ActivityYearSummary> implements ActivityYearSummaryService {
    public ActivityYearSummaryServiceImpl(Dao dao) {
        super(dao);
    }
}
