package kd.bos.filter;

import kd.bos.dataentity.entity.*;
import kd.bos.form.events.*;
import kd.bos.list.plugin.*;
import kd.bos.orm.query.*;
import kd.bos.servicehelper.*;

/** 平台替身：列表的过滤列，可选项取自其基础资料实体。 */
public class CommonFilterColumn {

    private final String fieldName;

    private final String entityName;

    public CommonFilterColumn(String fieldName, String entityName) {
        this.fieldName = fieldName;
        this.entityName = entityName;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    // 列表展开过滤列：先由插件设置过滤条件，再按条件取可选项
    public DynamicObject[] loadItems(AbstractListPlugin plugin) {
        SetFilterEvent event = new SetFilterEvent(this);
        plugin.filterColumnSetFilter(event);
        return BusinessDataServiceHelper.load(this.entityName, "id", event.getQFilters().toArray(new QFilter[0]));
    }
}
