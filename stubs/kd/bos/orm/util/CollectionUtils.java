package kd.bos.orm.util;

import java.util.*;

/** 平台替身：集合工具。 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
