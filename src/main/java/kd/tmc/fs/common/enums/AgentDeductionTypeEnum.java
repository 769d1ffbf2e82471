/*
 * Maps the single agent-deduction constant to the string value stored in the deduction type
 * dropdown.
 */
package kd.tmc.fs.common.enums;

/**
 * 挂账类型（代扣付/统收统付挂账的 deductiontype 下拉项）
 */
public enum AgentDeductionTypeEnum {

    // 代扣付
    AGENT_DEDUCTION("agentdeduction");

    private final String value;

    AgentDeductionTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
