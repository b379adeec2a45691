/*
 * An audit of a record.
 */
package io.v.nutz.modules.models;

import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

/**
 * Maps audit with only its key, which uuid() fills before each insert.
 */
@Table("audit")
public class Audit {

    @Name
    @Prev(els = @EL("uuid()"))
    private String id;
}
