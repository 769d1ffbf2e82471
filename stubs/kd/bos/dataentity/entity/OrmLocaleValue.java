package kd.bos.dataentity.entity;

import java.util.*;

/** 平台替身：多语言文本，语言对应文本。 */
public class OrmLocaleValue extends LinkedHashMap<String, String> {
}
