package kd.bos.dataentity.utils;

/** 平台替身：字符串工具。 */
public class StringUtils {

    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }
}
