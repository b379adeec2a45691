/*
 * The files handed in for an activity: bills, other files and photos.
 */
package io.v.nutz.jf.model;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Table;

@Table("activity_bx")
public class ActivityBx {

    @Column("activity_id")
    private String activityId;

    @Column
    private String billFiles;

    @Column
    private String otherFiles;

    @Column
    private String photoFiles;
}
