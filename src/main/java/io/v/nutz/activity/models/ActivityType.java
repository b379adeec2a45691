/*
 * An activity type, stored with the basic settings: its code and name, and the module name
 * that its audit flow's states carry. auditStateList holds the flow's states as a request sends them.
 */
package io.v.nutz.activity.models;

import io.v.nutz.modules.models.AuditState;

import java.util.List;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;

@Table("activity_basic_settings")
public class ActivityType {

    @Id
    private Integer id;

    @Column
    private String code;

    @Column
    private String name;

    @Column
    private String moduleName;

    private List<AuditState> auditStateList;

    public Integer getId() {
        return id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public List<AuditState> getAuditStateList() {
        return auditStateList;
    }
}
