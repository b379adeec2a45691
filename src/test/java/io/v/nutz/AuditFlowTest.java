/*
 * Tests activity types with their audit flows, and the lookups over those flows, through
 * the beans of the start's Ioc on MariaDB.
 */
package io.v.nutz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.v.nutz.activity.models.ActivityType;
import io.v.nutz.activity.services.ActivityCommonService;
import io.v.nutz.activity.services.ActivityTypeService;
import io.v.nutz.modules.models.AuditState;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.json.Json;
import org.nutz.lang.Mirror;
import org.nutz.lang.util.NutMap;

/**
 * The tests share one flow written once by flow(). Every new state id is derived from
 * findMaxStateId, so reruns against a database that keeps its rows do not reuse ids, and tests
 * that add their own states read the max again instead of relying on s1 and s2.
 */
class AuditFlowTest {

    static Dao dao;
    static ActivityTypeService types;
    static ActivityCommonService common;
    static ActivityType type;
    static int s1, s2;
    static String module, site, userA;

    /**
     * Runs String.format on the JSON template before parsing, so %d and %s fill in state ids and
     * names; Nutz Json accepts the unquoted keys and single quotes used here.
     */
    static ActivityType type(String json, Object... args) {
        return Json.fromJson(ActivityType.class, String.format(json, args));
    }

    // One flow for the lookups: s1 passes to s2 and rejects to itself, s2 is the success state.
    @BeforeAll
    static void flow() throws Exception {
        dao = Main.ioc().get(Dao.class, "dao");
        types = Main.ioc().getByType(ActivityTypeService.class);
        common = Main.ioc().getByType(ActivityCommonService.class);
        // For example, with 40 as the highest stored state id, s1 is 41, s2 is 42, the module is
        // flow41 and the first user is userA41.
        s1 = types.findMaxStateId() + 1;
        s2 = s1 + 1;
        module = "flow" + s1;
        userA = "userA" + s1;
        // s1 passes to s2, rejects to itself and advances to s2, with userA and userB assigned; s2
        // has stateAuditType 1, the PROCESS_PASS value, and userA alone.
        type = type("{name:'t', moduleName:'%s', auditStateList:["
                + "{stateId:%d, afterPassStateId:%d, afterRejectStateId:%d, afterStateId:%d,"
                + " auditStateUserList:[{userId:'%s'}, {userId:'userB%d'}]},"
                + "{stateId:%d, stateAuditType:1, auditStateUserList:[{userId:'%s'}]}]}",
                module, s1, s2, s1, s2, userA, s1, s2, userA);
        types.add(type);
        site = "site" + s1;
        // One site record points at the type and one has no typeId, which the module-name lookup
        // must answer with null; only userA gets a user row.
        dao.insert("activity_site_info", Chain.make("id", site).add("typeId", type.getId()));
        dao.insert("activity_site_info", Chain.make("id", "untyped" + s1));
        dao.insert("user", Chain.make("id", userA).add("username", "A").add("loginname", "a"));
    }

    @Test
    void addEditDeleteKeepStatesAndUsersWithTheType() {
        int first = types.findMaxStateId() + 1;
        // Reads the max again, since flow() and maxStateIdIsTheHighestOverAllModules add states;
        // this type has three assigned users over two states, with u assigned twice.
        ActivityType t = type("{name:'j1', moduleName:'j1m%d', auditStateList:[{stateId:%d, auditStateUserList:[{userId:'u'}]},"
                + "{stateId:%d, auditStateUserList:[{userId:'u'}, {userId:'v'}]}]}", first, first, first + 1);
        types.add(t);
        // add stamps every state with the type's module name and with its id as meetingTypeId.
        assertEquals(2, dao.count("audit_state", Cnd.where("module", "=", t.getModuleName()).and("meetingTypeId", "=", t.getId())));
        assertEquals(3, dao.count("audit_state_user", Cnd.where("stateId", "in", new int[]{first, first + 1})));

        // The edit sends one new state, first+2, so the old two states and their three users must
        // be replaced, not merged.
        ActivityType edited = type("{id:%d, name:'edited', moduleName:'%s', auditStateList:[{stateId:%d, auditStateUserList:[{userId:'w'}]}]}",
                t.getId(), t.getModuleName(), first + 2);
        types.edit(edited);
        assertEquals("edited", dao.fetch("activity_basic_settings", Cnd.where("id", "=", t.getId())).getString("name"));
        assertEquals(List.of(first + 2), dao.query(AuditState.class, Cnd.where("module", "=", t.getModuleName()))
                .stream().map(AuditState::getStateId).collect(Collectors.toList()));
        assertEquals(0, dao.count("audit_state_user", Cnd.where("stateId", "in", new int[]{first, first + 1})));
        assertEquals(1, dao.count("audit_state_user", Cnd.where("stateId", "=", first + 2)));

        // Deleting the type removes its states and their users along with the type row.
        types.delete(edited);
        assertEquals(0, dao.count("audit_state", Cnd.where("module", "=", t.getModuleName())));
        assertEquals(0, dao.count("audit_state_user", Cnd.where("stateId", "=", first + 2)));
        assertNull(dao.fetch(ActivityType.class, t.getId()));
    }

    @Test
    void maxStateIdIsTheHighestOverAllModules() {
        // Going ten above the current max leaves a gap, so the result can only come from this row
        // of another module.
        int max = types.findMaxStateId() + 10;
        dao.insert("audit_state", Chain.make("stateId", max).add("module", "other" + max));
        assertEquals(max, types.findMaxStateId());
    }

    @Test
    void moduleNameByTypeAndBySiteRecord() {
        assertEquals(module, common.findModuleNameByTypeId(type.getId()));
        assertEquals(module, common.findModuleNameByActivityId(site));
        // An unknown type id, an unknown site and a site whose typeId is null each give null.
        assertNull(common.findModuleNameByTypeId(-1));
        assertNull(common.findModuleNameByActivityId("unknown"));
        assertNull(common.findModuleNameByActivityId("untyped" + s1));
    }

    @Test
    void walkTheFlow() {
        assertEquals(s1, common.findStartStateCodeByModuleName(module));
        assertNull(common.findStartStateCodeByModuleName("unknown"));
        // true follows afterPassStateId to s2; false follows afterRejectStateId, which for s1 is
        // s1 itself.
        assertEquals(s2, common.findAfterStateCode(s1, true));
        assertEquals(s1, common.findAfterStateCode(s1, false));
        // For s1, afterStateId and afterPassStateId are both s2.
        assertEquals(s2, common.findAfterStateCodeByModuleName(s1, module));
        assertNull(common.findAfterStateCodeByModuleName(-1, module));
        // The site leads to this type, whose only state with stateAuditType 1 is s2.
        assertEquals(s2, common.findSuccessStateCode(site));
    }

    @Test
    void findReturnsEveryTypesStatesWithTheirUsers() {
        // The result is cast to a list and s1 picked out; its two users show that the linked
        // auditStateUserList is loaded.
        List<?> states = (List<?>) common.find();
        AuditState state = states.stream().map(AuditState.class::cast).filter(s -> s.getStateId() == s1).findFirst().get();
        assertEquals(2, ((List<?>) Mirror.me(AuditState.class).getValue(state, "auditStateUserList")).size());
    }

    @Test
    void statesTheSignedInUserCanAudit() {
        // userA is assigned to both states and is signed in with no roles; the ids are sorted
        // because the order of the lookup is not asserted.
        Main.signIn(NutMap.NEW().setv("id", userA));
        assertEquals(List.of(s1, s2), common.findStateIdForMeCanAudit().stream().sorted().collect(Collectors.toList()));
        // A user with no assignment gets an empty list, not null.
        Main.signIn(NutMap.NEW().setv("id", "nobody" + s1));
        assertTrue(common.findStateIdForMeCanAudit().isEmpty());
    }

    @Test
    void nextAuditUsersJoinTheirUserRows() {
        // s1 has userA and userB assigned; userA takes userName and loginName from its user row,
        // while userB has no row and still comes back, with userName null.
        List<NutMap> users = common.getNextAuditUser(s1, module);
        assertEquals(2, users.size());
        NutMap a = users.stream().filter(u -> userA.equals(u.getString("userId"))).findFirst().get();
        assertEquals("A", a.getString("userName"));
        assertEquals("a", a.getString("loginName"));
        NutMap b = users.stream().filter(u -> !userA.equals(u.getString("userId"))).findFirst().get();
        assertEquals("userB" + s1, b.getString("userId"));
        assertNull(b.get("userName"));
    }
}
