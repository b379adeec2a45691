/*
 * Maintains a school activity with its events, teams and sign-ups. Adding stores the activity as
 * not closed, then inserts each event linked to it and creates one team per allowed slot. Editing
 * updates the activity and compares stored events with the submitted ones: it drops events no
 * longer chosen, with their sign-ups and teams, adds new ones, and then updates every submitted
 * event. Deletion clears sign-ups, events and teams by activity id before removing related records
 * and the activity itself, and all public operations run in read-committed transactions.
 */
package io.v.nutz.activity.services.impl;

import io.v.nutz.activity.models.ActivitySchool;
import io.v.nutz.activity.models.ActivitySchoolEvent;
import io.v.nutz.activity.models.ActivitySchoolTeam;
import io.v.nutz.activity.models.ActivityTissue;
import io.v.nutz.activity.models.ActivityUnion;
import io.v.nutz.activity.services.ActivitySchoolApplyService;
import io.v.nutz.activity.services.ActivitySchoolService;
import io.v.nutz.activity.services.ActivitySchoolTeamService;
import io.v.nutz.base.utils.DateUtil;
import io.v.nutz.service.ViService;
import io.v.nutz.service.impl.ViServiceImpl;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.ioc.aop.Aop;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Lang;

@IocBean(args = {"refer:dao"})
public class ActivitySchoolServiceImpl extends ViServiceImpl<ActivitySchool> implements ActivitySchoolService {
    public ActivitySchoolServiceImpl(Dao dao) {
        super(dao);
    }

    // The team, sign-up and event services clear or insert rows keyed by activityId and eventId.
    @Inject
    private ActivitySchoolTeamService activitySchoolTeamService;
    @Inject
    private ActivitySchoolApplyService activitySchoolApplyService;
    @Inject("ActivitySchoolEvent")
    private ViService<ActivitySchoolEvent> activitySchoolEventService;

    @Aop("txREAD_COMMITTED")
    @Override
    public String doAdd(ActivitySchool activitySchool, ActivitySchoolEvent[] events) {
        // A new activity always starts not closed, whatever the caller set.
        activitySchool.setClose(false);
        //将新建的活动放入数据库
        ActivitySchool school = insert(activitySchool);
        //为新建的活动绑定活动项目和队伍
        addTeam(school.getId(), events);
        // The returned id is the one produced by insert, which addTeam has also written into every
        // event and team.
        return school.getId();
    }

    @Aop("txREAD_COMMITTED")
    @Override
    public void doEdit(ActivitySchool activitySchool, ActivitySchoolEvent[] events, String applyEndTime) {
        //更新活动信息
        DateUtil.formatDate(applyEndTime);
        update(activitySchool);
        //更新活动项目，并为项目增加队伍
        List<ActivitySchoolEvent> storedEvents = activitySchoolEventService.query(Cnd.where("activityId", "=", activitySchool.getId()));
        // Stored events whose eventId is not in getEventsIds are the removed ones; e.g. stored
        // events 1, 2 and 3 with ids 2, 3 and 4 give event 1.
        List<ActivitySchoolEvent> removedEvents = storedEvents.stream().filter(v -> !(activitySchool.getEventsIds().contains(v.getEventId()))).collect(Collectors.toList());
        // Submitted events whose eventId is not stored yet are the new ones, skipping an entry
        // whose id equals allItems; with the example above this gives event 4.
        List<ActivitySchoolEvent> addedEvents = Lang.array2list(events).stream().filter(v ->
                (!storedEvents.stream().map(x -> x.getEventId()).collect(Collectors.toList()).contains(v.getEventId()) && !(v.getId() != null && v.getId().equals("allItems")))).collect(Collectors.toList());
        if (removedEvents.size() > 0) {//如果当前有很多的，之前已经有记录，现在这次没有提交，则说明需要删除
            // For each removed event, its sign-ups, the event row and its teams are cleared by
            // activity id and event id.
            removedEvents.forEach(v -> {
                activitySchoolApplyService.clear(Cnd.where("activityId", "=", activitySchool.getId()).and("eventId", "=", v.getEventId()));
                activitySchoolEventService.clear(Cnd.where("activityId", "=", activitySchool.getId()).and("eventId", "=", v.getEventId()));
                activitySchoolTeamService.clear(Cnd.where("activityId", "=", activitySchool.getId()).and("eventId", "=", v.getEventId()));
            });
        }
        if (addedEvents.size() > 0) {//如果当前的选项有是之前所没有的，则说明是新增加的项目，需要添加
            // New events are inserted together with their teams, as in doAdd.
            addTeam(activitySchool.getId(), addedEvents.toArray(new ActivitySchoolEvent[addedEvents.size()]));
        }
        // The loop covers all submitted events, so those inserted just above are updated again
        // from the same objects.
        for (ActivitySchoolEvent event : events) {//已经存在得
            update(event);
        }
    }

    @Aop("txREAD_COMMITTED")
    private void addTeam(String schoolId, ActivitySchoolEvent[] events) {
        // An empty array inserts nothing.
        if (events.length > 0) {
            //生成相应的团队
            Arrays.stream(events).forEach(v -> {
                // Each event is linked to the activity before insert, which changes the caller's
                // objects.
                v.setActivityId(schoolId);
                activitySchoolEventService.insert(v);
                Integer totalTeam = v.getRestrictTotalTeam();
                // A null or non-positive team limit creates no teams; e.g. 3 creates teams named
                // 第1队, 第2队 and 第3队, each with the event's minimum and maximum member counts.
                if (totalTeam != null && totalTeam > 0) {
                    //从1到totalTeam
                    for (int i = 1; i <= totalTeam; i++) {
                        ActivitySchoolTeam team = new ActivitySchoolTeam();
                        team.setActivityId(schoolId);
                        team.setEventId(v.getEventId());
                        team.setName(String.format("第%d队", i));
                        team.setMinNum(v.getRestrictMinNum());
                        team.setMaxNum(v.getRestrictMaxNum());
                        activitySchoolTeamService.insert(team);
                    }
                }
            });
        }
    }

    @Aop("txREAD_COMMITTED")
    @Override
    public void doDelete(String id) {
        //删除报名表
        activitySchoolApplyService.clear(Cnd.where("activityId", "=", id));
        //删除项目
        activitySchoolEventService.clear(Cnd.where("activityId", "=", id));
        //删除队伍
        activitySchoolTeamService.clear(Cnd.where("activityId", "=", id));
        // Also clears ActivityTissue rows whose id equals this activity id, through the event
        // service's Dao, and ActivityUnion rows by activityId.
        this.activitySchoolEventService.dao().clear(ActivityTissue.class, Cnd.where("id", "=", id));
        dao().clear(ActivityUnion.class, Cnd.where("activityId", "=", id));
        // The activity row is deleted last, after every row that refers to its id, and all steps
        // share one transaction.
        delete(id);
    }
}
