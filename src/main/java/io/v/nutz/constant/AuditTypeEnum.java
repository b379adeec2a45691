/*
 * Audit types of a state in an audit flow; the value is what AuditState.stateAuditType stores.
 */
package io.v.nutz.constant;

public enum AuditTypeEnum {
    PROCESS_PASS(1);

    private final int value;

    AuditTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
