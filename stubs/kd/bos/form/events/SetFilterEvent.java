package kd.bos.form.events;

import java.util.*;

import kd.bos.orm.query.*;

/** 平台替身：设置过滤事件。 */
public class SetFilterEvent extends EventObject {

    private final List<QFilter> qFilters = new ArrayList<>();

    public SetFilterEvent(Object source) {
        super(source);
    }

    public List<QFilter> getQFilters() {
        return this.qFilters;
    }
}
