package kd.bos.entity.datamodel;

import java.math.*;
import java.util.*;

import kd.bos.dataentity.entity.*;
import kd.bos.entity.datamodel.events.*;
import kd.bos.entity.datamodel.events.PropertyChangedArgs.ChangeData;
import kd.bos.form.plugin.*;
import kd.bos.orm.query.*;
import kd.bos.servicehelper.*;

/** 平台替身：数据模型。按元数据建数据包（一个分录），值改变、增删行时调插件事件。 */
public class DataModel {

    private final Map<String, String> kinds = new HashMap<>();

    private final Map<String, String> entryKeys = new HashMap<>();

    private final DynamicObject dataEntity = new DynamicObject();

    private final List<AbstractFormPlugin> plugins;

    private int currentRow = -1;

    public DataModel(Properties metadata, List<AbstractFormPlugin> plugins) {
        this.plugins = plugins;
        for (String name : metadata.stringPropertyNames()) {
            String[] path = name.split("\\.");
            this.kinds.put(path[path.length - 1], metadata.getProperty(name));
            if (path.length > 1) {
                this.entryKeys.put(path[1], path[0]);
                this.dataEntity.set(path[0], new DynamicObjectCollection());
            }
        }
        this.initValues(this.dataEntity, null);
    }

    // 基础资料字段（basedata:实体）的实体
    public String getBasedataEntity(String key) {
        String kind = this.kinds.getOrDefault(key, "");
        return kind.startsWith("basedata:") ? kind.substring(9) : null;
    }

    private void initValues(DynamicObject target, String entryKey) {
        this.kinds.forEach((key, kind) -> {
            if (Objects.equals(entryKey, this.entryKeys.get(key))) {
                target.set(key, "amount".equals(kind) ? BigDecimal.ZERO : "checkbox".equals(kind) ? Boolean.FALSE
                        : "multilang".equals(kind) ? new OrmLocaleValue() : null);
            }
        });
    }

    public DynamicObject getDataEntity() {
        return this.dataEntity;
    }

    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return this.dataEntity.getDynamicObjectCollection(entryKey);
    }

    public int getEntryRowCount(String entryKey) {
        return this.getEntryEntity(entryKey).size();
    }

    public void setCurrentRow(int rowIndex) {
        this.currentRow = rowIndex;
    }

    public int createNewEntryRow(String entryKey) {
        DynamicObject row = new DynamicObject();
        this.initValues(row, entryKey);
        this.getEntryEntity(entryKey).add(row);
        this.currentRow = this.getEntryRowCount(entryKey) - 1;
        this.plugins.forEach(plugin -> plugin.afterAddRow(new AfterAddRowEventArgs()));
        return this.currentRow;
    }

    public void deleteEntryRow(String entryKey, int rowIndex) {
        this.getEntryEntity(entryKey).remove(rowIndex);
        this.currentRow = this.getEntryRowCount(entryKey) - 1;
        this.plugins.forEach(plugin -> plugin.afterDeleteRow(new AfterDeleteRowEventArgs()));
    }

    public Object getValue(String key) {
        return this.getValue(key, this.currentRow);
    }

    // 表头字段在表头（即使传了行号），分录字段在该行
    public Object getValue(String key, int rowIndex) {
        return this.target(key, rowIndex).get(key);
    }

    private DynamicObject target(String key, int rowIndex) {
        String entryKey = this.entryKeys.get(key);
        return entryKey == null ? this.dataEntity : this.getEntryEntity(entryKey).get(rowIndex);
    }

    public void setValue(String key, Object value) {
        this.setValue(key, value, this.currentRow);
    }

    // 基础资料可传主键；值不变（数据包比主键）不触发事件；多语言文本在事件中为每种语言一行
    public void setValue(String key, Object value, int rowIndex) {
        String entityName = this.getBasedataEntity(key);
        if (entityName != null && value != null && !(value instanceof DynamicObject)) {
            value = BusinessDataServiceHelper.loadSingle(value, entityName, "id");
        }
        DynamicObject target = this.target(key, rowIndex);
        Object oldValue = target.get(key);
        if (QFilter.same(oldValue, value)) {
            return;
        }
        target.set(key, value);
        ChangeData change = "multilang".equals(this.kinds.get(key))
                ? new ChangeData(rowIndex, this.locales(key, oldValue), this.locales(key, value))
                : new ChangeData(rowIndex, oldValue, value);
        this.plugins.forEach(plugin -> plugin.propertyChanged(new PropertyChangedArgs(key, change)));
    }

    private LocaleDynamicObjectCollection locales(String key, Object value) {
        LocaleDynamicObjectCollection rows = new LocaleDynamicObjectCollection();
        if (value != null) {
            ((OrmLocaleValue) value).forEach((localeId, text) -> rows.getOrCreateItemByLocaleId(localeId).set(key, text));
        }
        return rows;
    }
}
