/*
 * A site record of an activity, pointing at its activity type.
 */
package io.v.nutz.activity.models;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("activity_site_info")
public class ActivitySiteInfo {

    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private Integer typeId;

    public Integer getTypeId() {
        return typeId;
    }
}
