/*
 * Stores activity types together with their audit states and each state's user list. add writes
 * the type and then its states. edit and delete first look up every stateId registered under the
 * type's module name (for edit, the one stored before the update), then clear those states and
 * their AuditStateUser rows. edit re-inserts the states from the request afterwards, while delete
 * removes the type itself. All three writes run under the txREAD_COMMITTED interceptor.
 */
package io.v.nutz.activity.services.impl;

import io.v.nutz.activity.models.ActivityType;
import io.v.nutz.activity.services.ActivityCommonService;
import io.v.nutz.activity.services.ActivityTypeService;
import io.v.nutz.modules.models.AuditState;
import io.v.nutz.modules.models.AuditStateUser;
import io.v.nutz.service.impl.ViServiceImpl;

import java.util.List;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.dao.util.Daos;
import org.nutz.ioc.aop.Aop;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Lang;

@IocBean(args = "refer:dao")
public class ActivityTypeServiceImpl extends ViServiceImpl<ActivityType> implements ActivityTypeService {

    public ActivityTypeServiceImpl(Dao dao) {
        super(dao);
    }

    @Inject
    private ActivityCommonService activityCommonService;

    @Override
    public int findMaxStateId() {
        // Highest stateId across all audit_state rows, taken with the SQL max function.
        return dao().func(AuditState.class, "max", "stateId");
    }

    /**
     * Returns the stateIds of every audit_state row whose module equals moduleName, as strings for
     * the in-clauses of edit and delete.
     */
    private String[] findStateIdArray(String moduleName) {
        Sql stateSql = Sqls.create("select stateId from audit_state where module = @moduleName").setParam("moduleName", moduleName);
        return (String[]) Daos.query(dao(), stateSql.toString(), Sqls.callback.strs());
    }

    private void insertAuditInfo(ActivityType activityType) {
        List<AuditState> auditStateList = activityType.getAuditStateList();
        if (Lang.isNotEmpty(auditStateList)) {
            for (int i = 0; i < auditStateList.size(); i++) {
                AuditState state = auditStateList.get(i);
                // Each state takes the type's module name and id, which is why add and edit call
                // this only after the type itself is written.
                state.setModule(activityType.getModuleName());
                state.setMeetingTypeId(activityType.getId());
                // The pattern limits the linked insert to the auditStateUserList relation, so each
                // state's users are stored with it.
                dao().insertWith(state, "^auditStateUserList$");
            }
        }
    }

    @Override
    @Aop("txREAD_COMMITTED")
    public void add(ActivityType activityType) {
        dao().insert(activityType);
        insertAuditInfo(activityType);
    }

    @Override
    @Aop("txREAD_COMMITTED")
    public void edit(ActivityType activityType) {
        String oldModuleName = dao().fetch(ActivityType.class, activityType.getId()).getModuleName();
        dao().update(activityType);
        String[] stateIdStr = findStateIdArray(oldModuleName);
        // State users are cleared before their states, so no AuditStateUser row is left pointing
        // at a removed stateId.
        dao().clear(AuditStateUser.class, Cnd.where("stateId", "in", stateIdStr));
        dao().clear(AuditState.class, Cnd.where("stateId", "in", stateIdStr));
        insertAuditInfo(activityType);
    }

    @Override
    @Aop("txREAD_COMMITTED")
    public void delete(ActivityType activityType) {
        String[] stateIdStr = findStateIdArray(activityType.getModuleName());
        dao().clear(AuditStateUser.class, Cnd.where("stateId", "in", stateIdStr));
        dao().clear(AuditState.class, Cnd.where("stateId", "in", stateIdStr));
        // The type row goes last, after its states and their users are gone.
        dao().delete(activityType);
    }
}
