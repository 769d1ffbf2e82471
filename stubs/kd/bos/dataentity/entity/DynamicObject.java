package kd.bos.dataentity.entity;

import java.math.*;
import java.util.*;

/** 平台替身：数据包，按字段名存值，主键为 id。 */
public class DynamicObject {

    private final Map<String, Object> values = new HashMap<>();

    public Object getPkValue() {
        return this.get("id");
    }

    public Object get(String name) {
        return this.values.get(name);
    }

    public void set(String name, Object value) {
        this.values.put(name, value);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) this.get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) this.get(name);
    }

    public BigDecimal getBigDecimal(String name) {
        return (BigDecimal) this.get(name);
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(this.get(name));
    }

    @Override
    public String toString() {
        return String.valueOf(this.get("name"));
    }

    public DataStorage getDataStorage() {
        return this::get;
    }

    public interface DataStorage {
        Object getLocalValue(String name);
    }
}
