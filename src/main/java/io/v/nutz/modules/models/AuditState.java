/*
 * A state of a module's audit flow, keyed by stateId: the states reached after pass, after
 * reject or on a plain advance, its audit type, and the users assigned to it.
 */
package io.v.nutz.modules.models;

import java.util.List;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Many;
import org.nutz.dao.entity.annotation.Table;

@Table("audit_state")
public class AuditState {

    @Id(auto = false)
    private Integer stateId;

    @Column
    private String module;

    @Column
    private Integer meetingTypeId;

    @Column
    private Integer afterPassStateId;

    @Column
    private Integer afterRejectStateId;

    @Column
    private Integer afterStateId;

    @Column
    private Integer stateAuditType;

    @Many(field = "stateId")
    private List<AuditStateUser> auditStateUserList;

    public Integer getStateId() {
        return stateId;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setMeetingTypeId(Integer meetingTypeId) {
        this.meetingTypeId = meetingTypeId;
    }

    public Integer getAfterPassStateId() {
        return afterPassStateId;
    }

    public Integer getAfterRejectStateId() {
        return afterRejectStateId;
    }

    public Integer getAfterStateId() {
        return afterStateId;
    }
}
