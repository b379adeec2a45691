/*
 * A person taking part in an organisation's activity.
 */
package io.v.nutz.activity.models;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

/**
 * Maps activity_tissue_person: a key that uuid() fills before insert, and the tissueId column.
 */
@Table("activity_tissue_person")
public class ActivityTissuePerson {

    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String tissueId;

    /**
     * This is the only setter, so tissueId is the one field set in code.
     */
    public void setTissueId(String tissueId) {
        this.tissueId = tissueId;
    }
}
