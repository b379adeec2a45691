/*
 * Reads activity plans for paged lists and detail views using hand-written SQL. Each row carries
 * the plan columns, its type name and year, and a comma-joined list of event allName values for
 * the event ids stored in the plan's JSON event column. List rows also get a flag telling whether
 * any activity_school row references the plan. Callers without an admin role are limited to the
 * organisations their role manages.
 */
package io.v.nutz.activity.services.impl;

import io.v.nutz.activity.models.ActivityPlan;
import io.v.nutz.activity.services.ActivityPlanService;
import io.v.nutz.base.utils.Vi;
import io.v.nutz.dao.CndPlus;
import io.v.nutz.modules.models.PageForm;
import io.v.nutz.service.impl.ViServiceImpl;
import io.v.nutz.util.ShiroUtil;

import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Strings;

@IocBean(args = {"refer:dao"})
public class ActivityPlanServiceImpl extends ViServiceImpl<ActivityPlan> implements ActivityPlanService {

    @Inject
    private Vi vi;

    public ActivityPlanServiceImpl(Dao dao) {
        super(dao);
    }

    @Override
    public Object pageData(PageForm page, String year, String name, String tissueId, CndPlus cnd) {

        // JSON_CONTAINS matches an event when its id, wrapped in double quotes, is an element of
        // ap.event; carryOut is 1 when at least one activity_school row has this planId, else 0.
        Sql sql = Sqls.create("SELECT\n" +
                "\tap.*,\n" +
                "\tab.name as activityTypeName,\n" +
                "\tyear(ap.time) as `year`,\n" +
                "\t(SELECT GROUP_CONCAT(ev.allName) from activity_event ev WHERE JSON_CONTAINS(ap.`event`, CONCAT('\"',ev.id,'\"'))) allName,\n" +
                "\t((SELECT COUNT(1) FROM activity_school acs WHERE acs.planId = ap.id) >0 ) carryOut\n" +
                "FROM\n" +
                "\tactivity_plan ap\n" +
                "\tleft join activity_basic_settings ab on ab.id = ap.activityType\n" +
                "    $condition\n");

        cnd.andExcludeEmpty("YEAR(ap.time)", "=", year);
        cnd.andExcludeEmpty("ap.tissueId", "=", tissueId);
        if (Strings.isNotBlank(name)) {
            cnd.where().andLike("ap.name", name);
        }
        // 非管理角色只能查看自己所管辖组织的计划
        if (!ShiroUtil.hasAnyRoles("sysadmin,H10,A06")) {
            // Roles are checked in order: any of sysadmin, H10 or A06 sees everything. Otherwise
            // H04 is limited by vi.getMangeUnionStr and H02 by vi.getMangeClubStr, and a user with
            // neither role gets no extra limit.
            if (ShiroUtil.hasRole("H04")) {
                cnd.and("tissueId", "in", vi.getMangeUnionStr());
            } else if (ShiroUtil.hasRole("H02")) {
                cnd.and("tissueId", "in", vi.getMangeClubStr());

            }

        }
        // Newest plans come first by plan time; the ordering is set before the condition is
        // attached to the Sql.
        cnd.desc("ap.time");
        sql.setCondition(cnd);
        return listPageMap(page.getPageNumber(), page.getPageSize(), sql);
    }

    @Override
    public Object findOne(String id) {
        Sql sql = Sqls.create("SELECT\n" +
                "\tap.*,\n" +
                "\t(SELECT GROUP_CONCAT(ev.allName) from activity_event ev WHERE JSON_CONTAINS(ap.`event`, CONCAT('\"',ev.id,'\"'))) allName\n" +
                "FROM\n" +
                "\tactivity_plan ap\n" +
                "WHERE\n" +
                "    ap.id = @id\n");
        // The id is bound as a parameter, and only the first matching row is returned, or null
        // when no plan has the id.
        sql.setParam("id", id);
        return fetch(sql);
    }
}
