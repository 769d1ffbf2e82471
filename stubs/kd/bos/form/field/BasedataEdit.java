package kd.bos.form.field;

import java.util.*;

import kd.bos.dataentity.entity.*;
import kd.bos.entity.datamodel.*;
import kd.bos.form.field.events.*;
import kd.bos.orm.query.*;
import kd.bos.servicehelper.*;

/** 平台替身：基础资料控件，F7 列出实体中满足过滤条件的资料。 */
public class BasedataEdit {

    private final DataModel model;

    private final String entityName;

    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(DataModel model, String entityName) {
        this.model = model;
        this.entityName = entityName;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        this.listeners.add(listener);
    }

    // 打开 F7，分录字段传行号（该行成为当前行）；被取消时返回 null
    public List<DynamicObject> openF7(int... rowIndex) {
        if (rowIndex.length > 0) {
            this.model.setCurrentRow(rowIndex[0]);
        }
        BeforeF7SelectEvent event = new BeforeF7SelectEvent();
        this.listeners.forEach(listener -> listener.beforeF7Select(event));
        if (event.isCancel()) {
            return null;
        }
        QFilter filter = event.getFormShowParameter().getListFilterParameter().getFilter();
        return Arrays.asList(BusinessDataServiceHelper.load(this.entityName, "id", filter == null ? new QFilter[0] : filter.toArray()));
    }
}
