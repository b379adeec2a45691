/*
 * Writes school activity sign-up rows inside read-committed transactions declared through the
 * txREAD_COMMITTED interceptor. The replacing variant first clears every sign-up matching the
 * activity, union and event, then inserts the new list, so both steps commit or roll back
 * together.
 */
package io.v.nutz.activity.services.impl;

import io.v.nutz.activity.models.ActivitySchoolApply;
import io.v.nutz.activity.services.ActivitySchoolApplyService;
import io.v.nutz.service.impl.ViServiceImpl;

import java.util.List;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.ioc.aop.Aop;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class ActivitySchoolApplyServiceImpl extends ViServiceImpl<ActivitySchoolApply> implements ActivitySchoolApplyService {
    public ActivitySchoolApplyServiceImpl(Dao dao) {
        super(dao);
    }

    @Aop("txREAD_COMMITTED")
    @Override
    //批量添加
    public void doApplies(List<ActivitySchoolApply> objects) {
        dao().insert(objects);
    }

    @Aop("txREAD_COMMITTED")
    @Override
    //清除原有报名后批量添加
    public void doApplies(String activity, String union_id, String eventId, List<ActivitySchoolApply> applies) {
        // All three values must match for a row to be cleared; sign-ups for other events of the
        // same activity are kept.
        clear(Cnd.where("activityId", "=", activity)
                .and("activityUnionId", "=", union_id)
                .and("eventId", "=", eventId));
        // Runs in the same transaction as the clear, so an insert failure also restores the
        // cleared rows.
        doApplies(applies);
    }

    @Aop("txREAD_COMMITTED")
    @Override
    //添加
    public void doApply(ActivitySchoolApply apply) {
        insert(apply);

    }
}
