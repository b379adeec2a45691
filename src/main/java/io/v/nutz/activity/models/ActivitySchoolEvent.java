/*
 * An event of a school activity, with how many teams it has and their member limits.
 */
package io.v.nutz.activity.models;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("activity_school_event")
public class ActivitySchoolEvent {

    /**
     * This string key is set before each insert by the uuid() expression, so a new event needs no
     * id of its own, and getId returns it once the row is inserted.
     */
    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String activityId;

    @Column
    private String eventId;

    /**
     * The three limits are Integer, so a row may leave any of them null, and code reading them
     * through the getters must allow for that.
     */
    @Column
    private Integer restrictTotalTeam;

    @Column
    private Integer restrictMinNum;

    @Column
    private Integer restrictMaxNum;

    public String getId() {
        return id;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getEventId() {
        return eventId;
    }

    public Integer getRestrictTotalTeam() {
        return restrictTotalTeam;
    }

    public Integer getRestrictMinNum() {
        return restrictMinNum;
    }

    public Integer getRestrictMaxNum() {
        return restrictMaxNum;
    }
}
