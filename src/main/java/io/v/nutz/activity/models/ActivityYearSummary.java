/*
 * The summary of a year's activities.
 */
package io.v.nutz.activity.models;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

/**
 * Maps activity_year_summary with a key that uuid() sets before insert.
 */
@Table("activity_year_summary")
public class ActivityYearSummary {

    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    /**
     * year is stored as text, not a number, so comparisons on it are textual.
     */
    @Column
    private String year;

    @Column
    private String summary;
}
