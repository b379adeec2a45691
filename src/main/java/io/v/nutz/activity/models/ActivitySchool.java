/*
 * A school activity under a plan, open until closed. eventsIds holds the ids of the events
 * chosen in a request.
 */
package io.v.nutz.activity.models;

import java.util.List;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("activity_school")
public class ActivitySchool {

    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private Boolean close;

    @Column
    private String planId;

    private List<String> eventsIds;

    public String getId() {
        return id;
    }

    public void setClose(Boolean close) {
        this.close = close;
    }

    public List<String> getEventsIds() {
        return eventsIds;
    }
}
