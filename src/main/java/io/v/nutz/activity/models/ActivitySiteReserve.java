/*
 * A reservation of an activity site.
 */
package io.v.nutz.activity.models;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

/**
 * Maps activity_site_reserve: a key that uuid() fills before insert, plus the siteId column; with
 * no accessors, its fields are reached only by reflection.
 */
@Table("activity_site_reserve")
public class ActivitySiteReserve {

    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String siteId;
}
