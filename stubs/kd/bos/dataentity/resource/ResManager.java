package kd.bos.dataentity.resource;

/** 平台替身：多语言资源，原样返回文本。 */
public class ResManager {

    /**
     * Ignores resourceId and project; the platform returns the text for the current language.
     */
    public static String loadKDString(String text, String resourceId, String project) {
        return text;
    }
}
