/*
 * Declares paging and single-record lookups for ActivityPlan, with paging filtered by year, name,
 * tissueId and extra conditions.
 */
package io.v.nutz.activity.services;

import io.v.nutz.activity.models.ActivityPlan;
import io.v.nutz.dao.CndPlus;
import io.v.nutz.modules.models.PageForm;
import io.v.nutz.service.ViService;

public interface ActivityPlanService extends ViService<ActivityPlan> {
    Object pageData(PageForm page, String year, String name, String tissueId, CndPlus cnd);

    Object findOne(String id);
}
