package kd.bos.orm.query;

/** 平台替身：比较符。 */
public class QCP {

    public static final String equals = "=";

    public static final String not_equals = "!=";

    public static final String in = "in";

    public static final String not_in = "not in";
}
