/*
 * Resolves module names and audit workflow states for activities. A site record leads to its type
 * id, the type to its module name, and the module name to the AuditState rows that define that
 * module's flow. The lowest stateId is the start, each state names the state reached after pass,
 * reject or plain advance, and a state whose stateAuditType is PROCESS_PASS marks success. The
 * current user's auditable states and a state's assigned users come from the audit_state_user
 * table, the latter joined with user details.
 */
package io.v.nutz.activity.services.impl;

import io.v.nutz.activity.models.ActivitySiteInfo;
import io.v.nutz.activity.models.ActivityType;
import io.v.nutz.activity.services.ActivityCommonService;
import io.v.nutz.base.utils.Vi;
import io.v.nutz.constant.AuditTypeEnum;
import io.v.nutz.modules.models.AuditState;
import io.v.nutz.service.impl.ViServiceImpl;
import io.v.nutz.util.ShiroUtil;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Lang;
import org.nutz.lang.util.NutMap;

@IocBean(args = {"refer:dao"})
public class ActivityCommonServiceImpl extends ViServiceImpl implements ActivityCommonService {

    @Inject
    private Vi vi;

    public ActivityCommonServiceImpl(Dao dao) {
        super(dao);
    }

    @Override
    public String findModuleNameByTypeId(Integer typeId) {
        // Looks up by the id column; returns null when no type matches.
        ActivityType activityType = dao().fetch(ActivityType.class, Cnd.where("id", "=", typeId));
        if (Lang.isNotEmpty(activityType)) {
            return activityType.getModuleName();
        }
        return null;
    }

    @Override
    public String findModuleNameByActivityId(String activityId) {
        ActivitySiteInfo activitySiteInfo = dao().fetch(ActivitySiteInfo.class, activityId);
        // A missing site record, or one without a typeId, yields null without a type lookup.
        if (Lang.isNotEmpty(activitySiteInfo) && (null != activitySiteInfo.getTypeId())) {
            return findModuleNameByTypeId(activitySiteInfo.getTypeId());
        }
        return null;
    }

    @Override
    public Integer findStartStateCodeByModuleName(String moduleName) {
        // Collects all AuditState rows for the module; an unknown module gives an empty list and
        // so a null result.
        List<AuditState> auditStateList = dao().query(
                AuditState.class,
                Cnd.where("module", "=", moduleName)
                        .asc("stateId")
        );
        // Takes the smallest stateId as the start state; e.g. states 3, 1 and 7 give 1.
        Optional<Integer> minOptional = auditStateList.stream()
                .map(AuditState::getStateId)
                .min(Comparator.comparingInt(a -> a));
        return minOptional.orElse(null);
    }

    @Override
    public Integer findAfterStateCode(Integer stateCode, boolean isPass) {
        // Fetches by primary key; isPass true returns the after-pass state id, false the
        // after-reject one. An unknown stateCode makes fetch return null, and the getter call then
        // throws NullPointerException.
        AuditState auditState = dao().fetch(AuditState.class, stateCode);
        return isPass ? auditState.getAfterPassStateId() : auditState.getAfterRejectStateId();
    }


    @Override
    public Integer findSuccessStateCode(String meetingId) {
        // The meeting id is used as a site-record id, so the module comes from the type of its
        // ActivitySiteInfo.
        String moduleName = findModuleNameByActivityId(meetingId);
        // Success is the module's state whose stateAuditType equals PROCESS_PASS; fetch takes a
        // single row, and if none matches, the getter below throws NullPointerException.
        Cnd cnd = Cnd.where("module", "=", moduleName)
                .and("stateAuditType", "=", AuditTypeEnum.PROCESS_PASS.getValue());
        AuditState auditState = dao().fetch(AuditState.class, cnd);
        return auditState.getStateId();
    }

    @Override
    public Integer findAfterStateCodeByModuleName(Integer stateCode, String moduleName) {
        // Looks up the state by its stateId column and returns its afterStateId, or null if no
        // state has that id.
        AuditState auditState = dao().fetch(AuditState.class,
                Cnd.where("stateId", "=", stateCode));
        if (Lang.isNotEmpty(auditState)) {
            return auditState.getAfterStateId();
        }
        return null;
    }

    @Override
    public Object find() {
        // Loads all activity types, then all audit states of their modules, and fills each state's
        // auditStateUserList link with one query per state, and returns those states.
        List<ActivityType> typeList = dao().query(ActivityType.class, null);
        List<String> typeModuleNameList = typeList.stream().map(ActivityType::getModuleName).collect(Collectors.toList());

        List<AuditState> auditStateList = dao().query(AuditState.class, Cnd.where("module", "in", typeModuleNameList));
        for (AuditState state : auditStateList) {
            dao().fetchLinks(state, "auditStateUserList");
        }

        return auditStateList;
    }

    @Override
    public List<Integer> findStateIdForMeCanAudit() {
        // Keeps states whose stateId appears in audit_state_user for the logged-in user's id, read
        // from the Shiro principal and bound as a parameter of the subquery.
        Cnd cnd = Cnd.NEW();
        cnd.and("stateId", "in", Sqls.create("select stateId from audit_state_user where userId = @userid")
                .setParam("userid", ShiroUtil.getPrincipalProperty("id")));
        List<AuditState> auditStateList = dao().query(AuditState.class, cnd);
        // Returns state ids only; the list is empty when the user is assigned to no state.
        return auditStateList.stream().map(AuditState::getStateId).collect(Collectors.toList());
    }

    @Override
    public List<NutMap> getNextAuditUser(Integer stateCode, String moduleName) {
        // The left join keeps assignment rows whose user row is absent, with null name, login,
        // unit and mobile; $condition is filled from the Cnd below.
        Sql sql = Sqls.create(
                "" +
                        "select\n" +
                        "   au.userId as userId,\n" +
                        "   u.username as userName,\n" +
                        "   u.loginname as loginName,\n" +
                        "   u.unitname as unitName,\n" +
                        "   u.mobile as mobile\n" +
                        "from\n" +
                        "    audit_state_user au\n" +
                        "left join\n" +
                        "    `user` u on au.userid = u.id\n" +
                        "$condition\n" +
                        ""
        );
        Cnd cnd = Cnd.NEW();
        // The state filter becomes the WHERE clause on stateId.
        cnd.and("stateId", "=", stateCode);
        sql.setCondition(cnd);
        // Each row comes back as a NutMap keyed by the column aliases, e.g. userId and userName.
        return listMap(sql);
    }
}
