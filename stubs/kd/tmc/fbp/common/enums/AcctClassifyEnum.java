package kd.tmc.fbp.common.enums;

/** fbp 替身：账户分类（acctclassify）。 */
public enum AcctClassifyEnum {

    // 内部账户
    INNER_ACCOUNT("inner");

    private final String value;

    AcctClassifyEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
