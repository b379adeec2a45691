/*
 * A team of a school activity's event, with its member limits.
 */
package io.v.nutz.activity.models;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

/**
 * Maps a row of activity_school_team; it has setters but no getters, so it is filled field by
 * field and then written, with Nutz reading the fields by reflection.
 */
@Table("activity_school_team")
public class ActivitySchoolTeam {

    /**
     * The key is filled by uuid() before insert.
     */
    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String activityId;

    @Column
    private String eventId;

    @Column
    private String name;

    /**
     * minNum and maxNum are Integer, so a team may be saved with either limit unset.
     */
    @Column
    private Integer minNum;

    @Column
    private Integer maxNum;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMinNum(Integer minNum) {
        this.minNum = minNum;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }
}
