/*
 * Declares batch and single insertion of school activity sign-ups, including a variant that
 * replaces the existing sign-ups for one activity, union and event.
 */
package io.v.nutz.activity.services;

import io.v.nutz.activity.models.ActivitySchoolApply;
import io.v.nutz.service.ViService;

import java.util.List;

public interface ActivitySchoolApplyService extends ViService<ActivitySchoolApply> {
    void doApplies(List<ActivitySchoolApply> objects);

    void doApplies(String activity, String union_id, String eventId, List<ActivitySchoolApply> applies);

    void doApply(ActivitySchoolApply apply);

}
