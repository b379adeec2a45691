/*
 * Tests organisations' activities and plans, their pages with filters and role limits,
 * details, edit and delete, through the beans of the start's Ioc on MariaDB.
 */
package io.v.nutz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.v.nutz.activity.models.ActivityTissue;
import io.v.nutz.activity.services.ActivityPlanService;
import io.v.nutz.activity.services.ActivityTissueService;
import io.v.nutz.dao.CndPlus;
import io.v.nutz.modules.models.Audit;
import io.v.nutz.modules.models.PageForm;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.QueryResult;
import org.nutz.dao.entity.Record;
import org.nutz.json.Json;
import org.nutz.lang.random.R;
import org.nutz.lang.util.NutMap;

/**
 * start clears the plan, event, union and club tables, then seeds fixed rows (U1, U2, C1, C2,
 * project codes P1 and 50004, plans pl1 to pl3) that every test reads. Tissue tests either clear
 * activity_tissue first or use random ids.
 */
class TissuePlanTest {

    static Dao dao;
    static ActivityTissueService tissues;
    static ActivityPlanService plans;
    /**
     * An empty form, which gives the first page with the default size and order.
     */
    static PageForm page = Json.fromJson(PageForm.class, "{}");

    @BeforeAll
    static void start() throws Exception {
        dao = Main.ioc().get(Dao.class, "dao");
        tissues = Main.ioc().getByType(ActivityTissueService.class);
        plans = Main.ioc().getByType(ActivityPlanService.class);
        for (String table : new String[]{"activity_plan", "activity_event", "sys_union", "sys_club"}) {
            dao.clear(table);
        }
        dao.insert("sys_union", Chain.make("id", "U1").add("unionname", "Union1"));
        dao.insert("sys_union", Chain.make("id", "U2").add("unionname", "Union2"));
        dao.insert("sys_club", Chain.make("id", "C1").add("name", "Club1"));
        dao.insert("sys_club", Chain.make("id", "C2").add("name", "Club2"));
        // Only the two seeded codes are removed before they are inserted again, so other settings
        // rows stay.
        dao.clear("activity_basic_settings", Cnd.where("code", "in", new String[]{"P1", "50004"}));
        dao.insert("activity_basic_settings", Chain.make("code", "P1").add("name", "Proj1"));
        dao.insert("activity_basic_settings", Chain.make("code", "50004").add("name", "Hidden"));
        // Runs last because it reads the generated id of the P1 setting inserted just above.
        plans();
    }

    /**
     * Inserts a tissue row straight into the table, bypassing the service, and returns its id so
     * callers can chain it.
     */
    static String tissue(String id, String name, String start, String union, String club, int type, String code) {
        dao.insert("activity_tissue", Chain.make("id", id).add("name", name).add("startTime", start).add("unionId", union)
                .add("clubId", club).add("type", type).add("projectTypeCode", code));
        return id;
    }

    /**
     * pageData returns Object, so it is cast to QueryResult and one key is read from each row map.
     */
    static List<String> column(Object result, String key) {
        return ((QueryResult) result).getList(NutMap.class).stream().map(m -> m.getString(key)).collect(Collectors.toList());
    }

    /**
     * A null year, name, union or type means that filter is not applied.
     */
    static List<String> tissueNames(String form, String year, String name, String union, Integer type) {
        return column(tissues.pageData(Json.fromJson(PageForm.class, form), year, name, union, type), "name");
    }

    @Test
    void tissuePageFiltersOrdersAndLimitsByRole() {
        // As sysadmin no role limit applies. The table is cleared so only the four rows below
        // count.
        Main.signIn(NutMap.NEW().setv("id", "admin"), "sysadmin");
        dao.clear("activity_tissue");
        tissue("t1", "alpha", "2001-03-01", "U1", "C1", 1, "P1");
        tissue("t2", "beta", "2001-06-01", "U2", "C2", 2, "P1");
        tissue("t3", "gamma", "2002-01-01", "U1", "C2", 1, "P1");
        // delta carries project code 50004 and is expected to be missing from every page below,
        // though it would otherwise match.
        tissue("t4", "delta", "2001-05-01", "U1", "C1", 1, "50004");
        QueryResult all = (QueryResult) tissues.pageData(page, null, null, null, null);
        // Default order is start time, newest first: gamma (2002), beta (2001-06), alpha
        // (2001-03).
        assertEquals(List.of("gamma", "beta", "alpha"), column(all, "name"));
        NutMap alpha = all.getList(NutMap.class).get(2);
        // Each row is joined with the union, club and project-type names looked up by unionId,
        // clubId and projectTypeCode.
        assertEquals(List.of("Union1", "Club1", "Proj1"), List.of(alpha.getString("unionname"), alpha.getString("clubName"), alpha.getString("projectTypeName")));
        // Year 2001 keeps beta and alpha. delta is also from 2001 but is still left out.
        assertEquals(List.of("beta", "alpha"), tissueNames("{}", "2001", null, null, null));
        assertEquals(List.of("alpha"), tissueNames("{}", null, "alp", null, null));
        // A name of only spaces is treated as no filter, so all three rows come back.
        assertEquals(3, tissueNames("{}", null, "  ", null, null).size());
        assertEquals(List.of("gamma", "alpha"), tissueNames("{}", null, null, "U1", null));
        assertEquals(List.of("beta"), tissueNames("{}", null, null, null, 2));
        // An order column and direction from the form are used when they are plain.
        assertEquals(List.of("alpha", "beta", "gamma"), tissueNames("{pageOrderName:'name', pageOrderBy:'ascending'}", null, null, null, null));
        // Neither the qualified column nor the direction x changes the default newest-first order.
        assertEquals(List.of("gamma", "beta", "alpha"), tissueNames("{pageOrderName:'tissue.name', pageOrderBy:'x'}", null, null, null, null));
        // A column name containing a semicolon is ignored and the default order stays.
        assertEquals(List.of("gamma", "beta", "alpha"), tissueNames("{pageOrderName:'name;drop', pageOrderBy:'ascending'}", null, null, null, null));
        // Page 2 with size 2 holds only the third row, while the pager still counts all 3 matching
        // rows.
        QueryResult second = (QueryResult) tissues.pageData(Json.fromJson(PageForm.class, "{pageNumber:2, pageSize:2}"), null, null, null, null);
        assertEquals(List.of("alpha"), column(second, "name"));
        assertEquals(3, second.getPager().getRecordCount());

        // H04 sees only tissues of its unionIds: U2 gives beta.
        Main.signIn(NutMap.NEW().setv("id", "h04").setv("unionIds", new String[]{"U2"}), "H04");
        assertEquals(List.of("beta"), tissueNames("{}", null, null, null, null));
        // H02 sees only its clubIds. The second id, full of quotes, must be matched as a literal
        // value, so only alpha (club C1) comes back, with delta still left out.
        Main.signIn(NutMap.NEW().setv("id", "h02").setv("clubIds", new String[]{"C1", "x' or '1'='1"}), "H02");
        assertEquals(List.of("alpha"), tissueNames("{}", null, null, null, null));
        // H10 with no union or club ids gets the full unfiltered list.
        Main.signIn(NutMap.NEW().setv("id", "h10"), "H10");
        assertEquals(3, tissueNames("{}", null, null, null, null).size());
    }

    /**
     * Creates a tissue with the given auditId (null leaves none) plus two persons linked by
     * tissueId and two goods linked by reid.
     */
    static String tissueWithChildren(String auditId) {
        String id = tissue(R.UU32(), "with children", "2001-01-01", "U1", "C1", 1, "P1");
        dao.update("activity_tissue", Chain.make("auditId", auditId), Cnd.where("id", "=", id));
        for (int i = 0; i < 2; i++) {
            dao.insert("activity_tissue_person", Chain.make("id", R.UU32()).add("tissueId", id));
            dao.insert("goods", Chain.make("id", R.UU32()).add("reid", id));
        }
        return id;
    }

    @Test
    void tissueFindOneJoinsItsPersonsGoodsAndAudit() {
        String auditId = R.UU32();
        // The audit row must exist so findOne can attach it as an Audit object.
        dao.insert("audit", Chain.make("id", auditId));
        String userId = R.UU32();
        dao.insert("user", Chain.make("id", userId).add("username", "Owner"));
        String id = tissueWithChildren(auditId);
        dao.update("activity_tissue", Chain.make("userId", userId), Cnd.where("id", "=", id));
        NutMap one = (NutMap) tissues.findOne(id);
        assertEquals(List.of("Union1", "Club1", "Owner", "Proj1"),
                List.of(one.getString("unionname"), one.getString("clubName"), one.getString("username"), one.getString("projectTypeName")));
        assertEquals(2, one.getList("tissuePersonList", Object.class).size());
        assertEquals(2, one.getList("goods", Object.class).size());
        assertTrue(one.get("audit") instanceof Audit);
        // Without an auditId the result has no audit key at all, not even a null value.
        assertFalse(((NutMap) tissues.findOne(tissueWithChildren(null))).containsKey("audit"));
    }

    /**
     * limits is pasted into the JSON before the lists, so it must end with a comma. Each edit
     * sends 3 persons and 1 goods and returns the row as stored.
     */
    static Record edit(String id, String limits) {
        tissues.doEdit(Json.fromJson(ActivityTissue.class, String.format("{id:'%s', name:'edited', activityCode:'AC', %s"
                + " tissuePersonList:[{}, {}, {}], goods:[{}]}", id, limits)));
        return dao.fetch("activity_tissue", Cnd.where("id", "=", id));
    }

    @Test
    void tissueEditReplacesChildrenKeepsOneLimitAndWritesFiles() {
        String id = tissueWithChildren(null);
        // Earlier file values, keyed by activity_id, to show which ones an edit overwrites.
        dao.insert("activity_bx", Chain.make("activity_id", id).add("billFiles", "b0").add("otherFiles", "o0").add("photoFiles", "p0"));
        Record row = edit(id, "signUpMethod:1, userNumberLimit:1, totalUserNumberLimit:10, unionUserNumberLimit:5, billFiles:'b1', photoFiles:'p1',");
        assertEquals("edited", row.getString("name"));
        // signUpMethod 1 with userNumberLimit 1 keeps the total limit of 10. The union limit ends
        // up empty or 0.
        assertEquals(List.of(10, 0), List.of(row.getInt("totalUserNumberLimit"), row.getInt("unionUserNumberLimit", 0)));
        assertEquals(3, dao.count("activity_tissue_person", Cnd.where("tissueId", "=", id)));
        // The single new goods row gets the tissue's activityCode AC, and the two old goods rows
        // are gone.
        assertEquals(1, dao.count("goods", Cnd.where("reid", "=", id).and("activityCode", "=", "AC")));
        assertEquals(1, dao.count("goods", Cnd.where("reid", "=", id)));
        Record bx = dao.fetch("activity_bx", Cnd.where("activity_id", "=", id));
        // Bill and photo files are overwritten. otherFiles was not sent, so o0 stays.
        assertEquals(List.of("b1", "o0", "p1"), List.of(bx.getString("billFiles"), bx.getString("otherFiles"), bx.getString("photoFiles")));

        // With userNumberLimit 2 the roles swap: the union limit 5 is kept and the total limit is
        // emptied.
        row = edit(id, "signUpMethod:1, userNumberLimit:2, totalUserNumberLimit:10, unionUserNumberLimit:5,");
        assertEquals(List.of(0, 5), List.of(row.getInt("totalUserNumberLimit", 0), row.getInt("unionUserNumberLimit")));
        // Without userNumberLimit both limits are stored as null.
        row = edit(id, "signUpMethod:1, totalUserNumberLimit:10, unionUserNumberLimit:5,");
        assertNull(row.get("totalUserNumberLimit"));
        assertNull(row.get("unionUserNumberLimit"));
        // Without signUpMethod, userNumberLimit and the total limit are both stored as null.
        row = edit(id, "userNumberLimit:1, totalUserNumberLimit:10,");
        assertNull(row.get("userNumberLimit"));
        assertNull(row.get("totalUserNumberLimit"));
    }

    @Test
    void tissueDeleteRemovesItsChildrenOnly() {
        String id = tissueWithChildren(null);
        // A second tissue with its own children shows that delete leaves other tissues alone.
        String other = tissueWithChildren(null);
        tissues.doDelete(id);
        assertEquals(0, dao.count("activity_tissue", Cnd.where("id", "=", id)));
        assertEquals(0, dao.count("activity_tissue_person", Cnd.where("tissueId", "=", id)));
        assertEquals(0, dao.count("goods", Cnd.where("reid", "=", id)));
        assertEquals(1, dao.count("activity_tissue", Cnd.where("id", "=", other)));
        assertEquals(2, dao.count("activity_tissue_person", Cnd.where("tissueId", "=", other)));
        assertEquals(2, dao.count("goods", Cnd.where("reid", "=", other)));
    }

    /**
     * pl1 belongs to U1 with P1's type and events EV1 and EV2. pl2 belongs to club C1 with EV3.
     * pl3 belongs to U2 with no events. The activity_school row pointing at pl1 marks it as
     * carried out.
     */
    static void plans() {
        dao.insert("activity_event", Chain.make("id", "EV1").add("allName", "Ev one"));
        dao.insert("activity_event", Chain.make("id", "EV2").add("allName", "Ev two"));
        dao.insert("activity_event", Chain.make("id", "EV3").add("allName", "Ev three"));
        int type = dao.fetch("activity_basic_settings", Cnd.where("code", "=", "P1")).getInt("id");
        dao.insert("activity_plan", Chain.make("id", "pl1").add("name", "plan a").add("time", "2001-02-01").add("tissueId", "U1")
                .add("activityType", type).add("event", "[\"EV1\",\"EV2\"]"));
        dao.insert("activity_plan", Chain.make("id", "pl2").add("name", "plan b").add("time", "2001-08-01").add("tissueId", "C1").add("event", "[\"EV3\"]"));
        dao.insert("activity_plan", Chain.make("id", "pl3").add("name", "plan c").add("time", "2002-01-01").add("tissueId", "U2").add("event", "[]"));
        dao.insert("activity_school", Chain.make("id", R.UU32()).add("planId", "pl1"));
    }

    static List<String> planIds(String year, String name, String tissueId) {
        // An empty CndPlus adds no extra conditions.
        return column(plans.pageData(page, year, name, tissueId, CndPlus.create()), "id");
    }

    @Test
    void planPageJoinsEventsAndCarryOutWithFiltersAndRoleLimits() {
        Main.signIn(NutMap.NEW().setv("id", "admin"), "sysadmin");
        QueryResult all = (QueryResult) plans.pageData(page, null, null, null, CndPlus.create());
        // Plans come newest first by time, and the pager counts all three.
        assertEquals(List.of("pl3", "pl2", "pl1"), column(all, "id"));
        assertEquals(3, all.getPager().getRecordCount());
        NutMap pl1 = all.getList(NutMap.class).get(2);
        // allName joins the plan's event names with commas in no fixed order, so they are sorted
        // before comparing.
        assertEquals(List.of("Ev one", "Ev two"), List.of(pl1.getString("allName").split(",")).stream().sorted().collect(Collectors.toList()));
        // year is taken from time, and carryOut is 1 because an activity_school row references
        // pl1.
        assertEquals(List.of("Proj1", "2001", "1"), List.of(pl1.getString("activityTypeName"), pl1.getString("year"), pl1.getString("carryOut")));
        // pl2 has no school activity, so its carryOut is 0.
        assertEquals(0, all.getList(NutMap.class).get(1).getInt("carryOut"));
        assertEquals(List.of("pl2", "pl1"), planIds("2001", null, null));
        // The name filter b matches only plan b.
        assertEquals(List.of("pl2"), planIds(null, "b", null));
        // The tissueId filter U2 keeps only pl3.
        assertEquals(List.of("pl3"), planIds(null, null, "U2"));

        Main.signIn(NutMap.NEW().setv("id", "h04").setv("unionIds", new String[]{"U1", "U2"}), "H04");
        // H04 with unions U1 and U2 sees only the plans whose tissueId is one of them: pl3 and
        // pl1.
        assertEquals(List.of("pl3", "pl1"), planIds(null, null, null));
        Main.signIn(NutMap.NEW().setv("id", "h02").setv("clubIds", new String[]{"C1"}), "H02");
        // H02 with club C1 sees only pl2.
        assertEquals(List.of("pl2"), planIds(null, null, null));
    }

    @Test
    void planFindOneCarriesItsEventNames() {
        NutMap plan = (NutMap) plans.findOne("pl2");
        // The detail row carries the plan's name and the joined name of its single event EV3.
        assertEquals(List.of("plan b", "Ev three"), List.of(plan.getString("name"), plan.getString("allName")));
    }
}
