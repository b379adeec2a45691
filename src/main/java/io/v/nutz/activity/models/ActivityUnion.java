/*
 * A union taking part in an activity.
 */
package io.v.nutz.activity.models;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

/**
 * Maps activity_union: a key that uuid() sets before insert, plus activityId; with no accessors,
 * the fields are reached only by reflection.
 */
@Table("activity_union")
public class ActivityUnion {

    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String activityId;
}
