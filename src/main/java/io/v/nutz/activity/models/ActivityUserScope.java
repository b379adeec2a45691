/*
 * A user in the scope of an activity.
 */
package io.v.nutz.activity.models;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

/**
 * Maps activity_user_scope: a key that uuid() sets before insert, plus activityId and userId; the
 * class has no accessors, so Nutz reads its fields by reflection.
 */
@Table("activity_user_scope")
public class ActivityUserScope {

    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String activityId;

    @Column
    private String userId;
}
