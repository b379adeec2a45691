/*
 * A user assigned to a state of an audit flow.
 */
package io.v.nutz.modules.models;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Table;

@Table("audit_state_user")
public class AuditStateUser {

    @Column
    private Integer stateId;

    @Column
    private String userId;
}
