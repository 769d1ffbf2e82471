/*
 * Serves records put per entity name from a static map, keeping only those that every given
 * QFilter accepts.
 */
package kd.bos.servicehelper;

import java.util.*;

import kd.bos.dataentity.entity.*;
import kd.bos.orm.query.*;

/** 平台替身：业务数据服务，读宿主放入内存的资料。 */
public class BusinessDataServiceHelper {

    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    // 宿主放入某实体的全部资料，替换原有的
    public static void put(String entityName, DynamicObject... records) {
        STORE.put(entityName, Arrays.asList(records));
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return STORE.getOrDefault(entityName, Collections.emptyList()).stream()
                .filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        DynamicObject[] records = load(entityName, selectProperties, new QFilter("id", QCP.equals, pk).toArray());
        return records.length == 0 ? null : records[0];
    }
}
