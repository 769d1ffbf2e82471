package kd.tmc.fbp.common.enums;

/** fbp 替身：账户收付属性（accttype）。 */
public enum AcctTypeEnum {

    // 收款账户
    IN("in"),

    // 付款账户
    OUT("out");

    private final String value;

    AcctTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
