/*
 * Declares adding, editing and deleting ActivityType records and reading the maximum state id.
 */
package io.v.nutz.activity.services;

import io.v.nutz.activity.models.ActivityType;
import io.v.nutz.service.ViService;

public interface ActivityTypeService extends ViService<ActivityType> {

    int findMaxStateId();

    void add(ActivityType data);

    void edit(ActivityType activityType);

    void delete(ActivityType activityType);

}
