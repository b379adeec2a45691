/*
 * A sign-up of a union to an event of a school activity.
 */
package io.v.nutz.activity.models;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("activity_school_apply")
public class ActivitySchoolApply {

    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String activityId;

    @Column
    private String activityUnionId;

    @Column
    private String eventId;
}
