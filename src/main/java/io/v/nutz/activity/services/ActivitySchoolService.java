/*
 * Declares the create, edit and delete operations for a school activity, each taking the activity
 * together with its event array where needed.
 */
package io.v.nutz.activity.services;

import io.v.nutz.activity.models.ActivitySchool;
import io.v.nutz.activity.models.ActivitySchoolEvent;
import io.v.nutz.service.ViService;

public interface ActivitySchoolService extends ViService<ActivitySchool> {
    //添加学校社团活动
    String doAdd(ActivitySchool activitySchool, ActivitySchoolEvent[] events);

    //修改学校社团活动
    void doEdit(ActivitySchool activitySchool, ActivitySchoolEvent[] events, String applyEndTime);

    //删除学校社团活动
    void doDelete(String id);

}
