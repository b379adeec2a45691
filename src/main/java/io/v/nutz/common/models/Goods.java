/*
 * Goods of a record, found by its id in reid, with the activity code of that record.
 */
package io.v.nutz.common.models;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("goods")
public class Goods {

    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String reid;

    @Column
    private String activityCode;

    public void setReid(String reid) {
        this.reid = reid;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }
}
