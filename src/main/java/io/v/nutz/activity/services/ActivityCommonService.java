/*
 * Declares lookups over activity types, site records and audit states. It resolves a module name,
 * moves between audit state codes on pass or reject, and lists the current user's auditable states
 * and the users assigned to a state.
 */
package io.v.nutz.activity.services;

import java.util.List;

import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.util.NutMap;

@IocBean
public interface ActivityCommonService {

    String findModuleNameByTypeId(Integer typeId);

    String findModuleNameByActivityId(String activityId);

    Integer findStartStateCodeByModuleName(String moduleName);

    Integer findAfterStateCode(Integer stateCode, boolean isPass);

    Integer findAfterStateCodeByModuleName(Integer stateCode, String moduleName);

    Integer findSuccessStateCode(String meetingId);

    Object find();

    List<Integer> findStateIdForMeCanAudit();

    List<NutMap> getNextAuditUser(Integer stateCode, String moduleName);

}
