/*
 * Tests school activities with their events, teams and sign-ups, the plain services and
 * the user scopes, through the beans of the start's Ioc on MariaDB.
 */
package io.v.nutz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.wizzer.framework.base.service.BaseService;

import io.v.nutz.activity.models.ActivitySchool;
import io.v.nutz.activity.models.ActivitySchoolApply;
import io.v.nutz.activity.models.ActivitySchoolEvent;
import io.v.nutz.activity.models.ActivitySchoolTeam;
import io.v.nutz.activity.models.ActivitySiteInfo;
import io.v.nutz.activity.models.ActivitySiteReserve;
import io.v.nutz.activity.models.ActivityUserScope;
import io.v.nutz.activity.models.ActivityYearSummary;
import io.v.nutz.activity.services.ActivityBasicScopeService;
import io.v.nutz.activity.services.ActivitySchoolApplyService;
import io.v.nutz.activity.services.ActivitySchoolService;
import io.v.nutz.activity.services.ActivitySchoolTeamService;
import io.v.nutz.activity.services.ActivityYearSummaryService;
import io.v.nutz.activity.services.SiteInfoService;
import io.v.nutz.activity.services.SiteReserveService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.entity.Record;
import org.nutz.dao.sql.Sql;
import org.nutz.json.Json;
import org.nutz.lang.Mirror;
import org.nutz.lang.Strings;
import org.nutz.lang.random.R;

/**
 * Each test makes its own activity ids (add() or R.UU32()) and counts rows only for those ids, so
 * rows left by earlier tests or runs do not change the results.
 */
class SchoolTest {

    static Dao dao;
    static ActivitySchoolService schools;
    static ActivitySchoolApplyService applies;

    /**
     * Runs once before any test. The Dao is fetched by its bean name and the two services by type
     * from the same container, so direct table checks and service calls use one database.
     */
    @BeforeAll
    static void start() throws Exception {
        dao = Main.ioc().get(Dao.class, "dao");
        schools = Main.ioc().getByType(ActivitySchoolService.class);
        applies = Main.ioc().getByType(ActivitySchoolApplyService.class);
    }

    /**
     * Parses a JSON array into the event objects that doAdd and doEdit take as their second
     * argument.
     */
    static ActivitySchoolEvent[] events(String json) {
        return Json.fromJsonAsArray(ActivitySchoolEvent.class, json);
    }

    /**
     * Creates an activity asking close:true, with event E1 limited to 3 teams of 2 to 5 people and
     * event E2 with no limits, and returns the id that doAdd gives back.
     */
    static String add() {
        return schools.doAdd(Json.fromJson(ActivitySchool.class, "{planId:'p', close:true}"), events(
                "[{eventId:'E1', restrictTotalTeam:3, restrictMinNum:2, restrictMaxNum:5}, {eventId:'E2'}]"));
    }

    /**
     * The three values are pasted unescaped into the JSON text, so they must not contain a quote.
     */
    static ActivitySchoolApply apply(String activity, String union, String event) {
        return Json.fromJson(ActivitySchoolApply.class, String.format("{activityId:'%s', activityUnionId:'%s', eventId:'%s'}", activity, union, event));
    }

    static int count(String table, String activity) {
        return dao.count(table, Cnd.where("activityId", "=", activity));
    }

    /**
     * Team names of one event, sorted by name so the list order is fixed, for example the three
     * numbered names of E1.
     */
    static List<String> teams(String activity, String event) {
        return dao.query("activity_school_team", Cnd.where("activityId", "=", activity).and("eventId", "=", event).asc("name"))
                .stream().map(r -> r.getString("name")).collect(Collectors.toList());
    }

    @Test
    void addStoresTheActivityItsEventsAndTheirTeams() {
        String id = add();
        // The stored row must have close false even though add() passed close:true.
        assertEquals(1, dao.count("activity_school", Cnd.where("id", "=", id).and("close", "=", false)));
        assertEquals(2, count("activity_school_event", id));
        assertEquals(List.of("第1队", "第2队", "第3队"), teams(id, "E1"));
        // Any team of the activity will do, because only E1 has teams. Its minNum 2 and maxNum 5
        // come from E1's restrictMinNum and restrictMaxNum.
        Record team = dao.fetch("activity_school_team", Cnd.where("activityId", "=", id));
        assertEquals(2, team.getInt("minNum"));
        assertEquals(5, team.getInt("maxNum"));
        // E2 gives no restrictTotalTeam, so no teams are made for it.
        assertEquals(List.of(), teams(id, "E2"));
    }

    @Test
    void editDropsAddsAndUpdatesEvents() {
        String id = add();
        // One sign-up per event, so the final check shows which one was dropped.
        applies.doApplies(List.of(apply(id, "U", "E1"), apply(id, "U", "E2")));
        // E2's row id is sent back in the edit so that event is updated in place (restrictMaxNum
        // becomes 9) rather than recreated.
        String kept = dao.fetch("activity_school_event", Cnd.where("activityId", "=", id).and("eventId", "=", "E2")).getString("id");
        ActivitySchool school = Json.fromJson(ActivitySchool.class, String.format("{id:'%s', planId:'p2', eventsIds:['E2', 'E3']}", id));
        // E1 is missing from the new list. It must go, and with it its teams and its sign-up. E3
        // is new and gets two teams from restrictTotalTeam 2.
        schools.doEdit(school, events(String.format("[{id:'%s', activityId:'%s', eventId:'E2', restrictMaxNum:9},"
                + " {eventId:'E3', restrictTotalTeam:2}]", kept, id)), null);
        assertEquals("p2", dao.fetch("activity_school", Cnd.where("id", "=", id)).getString("planId"));
        assertEquals(List.of("E2", "E3"), dao.query("activity_school_event", Cnd.where("activityId", "=", id).asc("eventId"))
                .stream().map(r -> r.getString("eventId")).collect(Collectors.toList()));
        assertEquals(9, dao.fetch("activity_school_event", Cnd.where("id", "=", kept)).getInt("restrictMaxNum"));
        assertEquals(List.of(), teams(id, "E1"));
        assertEquals(List.of("第1队", "第2队"), teams(id, "E3"));
        assertEquals(List.of("E2"), dao.query("activity_school_apply", Cnd.where("activityId", "=", id))
                .stream().map(r -> r.getString("eventId")).collect(Collectors.toList()));
    }

    @Test
    void deleteRemovesEverythingOfTheActivityOnly() {
        String id = add();
        // A second activity with the same shape shows that delete touches only rows of the given
        // id.
        String other = add();
        for (String activity : new String[]{id, other}) {
            applies.doApply(apply(activity, "U", "E1"));
            dao.insert("activity_union", Chain.make("id", R.UU32()).add("activityId", activity));
        }
        // An activity_tissue row sharing the activity's id, which doDelete is expected to remove
        // as well.
        dao.insert("activity_tissue", Chain.make("id", id));
        schools.doDelete(id);
        for (String table : new String[]{"activity_school_apply", "activity_school_event", "activity_school_team", "activity_union"}) {
            assertEquals(0, count(table, id), table);
            // Expected counts for the other activity: three teams of E1, two events, one sign-up
            // and one union row.
            assertEquals(table.equals("activity_school_team") ? 3 : table.equals("activity_school_event") ? 2 : 1, count(table, other), table);
        }
        assertEquals(0, dao.count("activity_tissue", Cnd.where("id", "=", id)));
        assertEquals(0, dao.count("activity_school", Cnd.where("id", "=", id)));
        assertEquals(1, dao.count("activity_school", Cnd.where("id", "=", other)));
    }

    @Test
    void signUpsAndTheirReplacementInOneTransaction() {
        String activity = R.UU32();
        applies.doApply(apply(activity, "U", "E1"));
        // This overload only adds rows: 1 earlier plus 2 new gives 3.
        applies.doApplies(List.of(apply(activity, "U", "E1"), apply(activity, "U", "E2")));
        assertEquals(3, count("activity_school_apply", activity));
        // This overload first clears the sign-ups matching activity, union U and event E1, then
        // inserts the list. The two E1 rows become one, and the E2 row stays, giving 2.
        applies.doApplies(activity, "U", "E1", List.of(apply(activity, "U", "E1")));
        Cnd e1 = Cnd.where("activityId", "=", activity).and("eventId", "=", "E1");
        assertEquals(1, dao.count("activity_school_apply", e1));
        assertEquals(3 - 1, count("activity_school_apply", activity));
        // The second sign-up carries a 300-character eventId that the insert is expected to
        // refuse, after the delete step has already run.
        assertThrows(RuntimeException.class, () -> applies.doApplies(activity, "U", "E1",
                List.of(apply(activity, "U", "E1"), apply(activity, "U", Strings.dup('x', 300)))));
        // Still one E1 row. The delete of the failed call was undone together with its inserts.
        assertEquals(1, dao.count("activity_school_apply", e1));
    }

    <T> void storeAndClear(BaseService<T> service, Class<T> type, String table) {
        // Builds an empty entity and relies on insert to assign its id, which Mirror then reads by
        // field name. clear must report exactly the one row it removed.
        T record = service.insert(Json.fromJson(type, "{}"));
        Cnd byId = Cnd.where("id", "=", Mirror.me(type).getValue(record, "id"));
        assertEquals(1, dao.count(table, byId), table);
        assertEquals(1, service.clear(byId), table);
        assertEquals(0, dao.count(table, byId), table);
    }

    @Test
    void plainServicesStoreAndClearRecords() throws Exception {
        storeAndClear(Main.ioc().getByType(ActivitySchoolTeamService.class), ActivitySchoolTeam.class, "activity_school_team");
        storeAndClear(Main.ioc().getByType(SiteInfoService.class), ActivitySiteInfo.class, "activity_site_info");
        storeAndClear(Main.ioc().getByType(SiteReserveService.class), ActivitySiteReserve.class, "activity_site_reserve");
        storeAndClear(Main.ioc().getByType(ActivityYearSummaryService.class), ActivityYearSummary.class, "activity_year_summary");
    }

    /**
     * Builds size scopes for one activity with userIds u0 up to u(size-1).
     */
    static List<ActivityUserScope> scopes(String activity, int size) {
        List<ActivityUserScope> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(Json.fromJson(ActivityUserScope.class, String.format("{activityId:'%s', userId:'u%d'}", activity, i)));
        }
        return list;
    }

    @Test
    void largeDataInsertStoresAllOrNothing() throws Exception {
        ActivityBasicScopeService service = Main.ioc().getByType(ActivityBasicScopeService.class);
        String activity = R.UU32();
        service.largeDataInsert(scopes(activity, 1203));
        // All 1203 rows are stored in one call.
        assertEquals(1203, count("activity_user_scope", activity));

        String refused = R.UU32();
        List<ActivityUserScope> list = scopes(refused, 1203);
        // Only entry 700 gets a 300-character userId, which the table is expected to refuse.
        list.set(700, Json.fromJson(ActivityUserScope.class, String.format("{activityId:'%s', userId:'%s'}", refused, Strings.dup('x', 300))));
        assertThrows(RuntimeException.class, () -> service.largeDataInsert(list));
        // No row of the refused list is kept, not even the 700 before the bad one.
        assertEquals(0, count("activity_user_scope", refused));
        // each call gives its connection back: more calls than the pool holds still run
        for (int i = 0; i < 10; i++) {
            service.largeDataInsert(scopes(refused, 1));
        }
    }

    @Test
    void createSqlSelectsTheMatchingScopes() throws Exception {
        ActivityBasicScopeService service = Main.ioc().getByType(ActivityBasicScopeService.class);
        String activity = R.UU32();
        // Two scopes for the wanted activity and one for another, which the condition must leave
        // out.
        dao.insert(scopes(activity, 2));
        dao.insert(scopes(R.UU32(), 1));
        // createSql only builds the statement. It runs at dao.execute, and getList then reads the
        // fetched rows.
        Sql sql = service.createSql(Cnd.where("activityId", "=", activity));
        dao.execute(sql);
        // The statement's order is not checked, so the user ids are sorted before comparing.
        assertEquals(List.of("u0", "u1"), sql.getList(ActivityUserScope.class).stream()
                .map(s -> (String) Mirror.me(ActivityUserScope.class).getValue(s, "userId")).sorted().collect(Collectors.toList()));
    }
}
