/*
 * An activity plan of an organisation: its type, time and the activity_event ids it holds, as
 * a JSON array.
 */
package io.v.nutz.activity.models;

import java.util.Date;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.ColType;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("activity_plan")
public class ActivityPlan {

    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String name;

    @Column
    private Date time;

    @Column
    private String tissueId;

    @Column
    private Integer activityType;

    @Column
    @ColDefine(type = ColType.TEXT)
    private String event;
}
