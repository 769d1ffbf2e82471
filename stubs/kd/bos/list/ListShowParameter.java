package kd.bos.list;

import kd.bos.orm.query.*;

/** 平台替身：列表显示参数。 */
public class ListShowParameter {

    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public ListFilterParameter getListFilterParameter() {
        return this.listFilterParameter;
    }

    // 替身没有界面，单选多选无别
    public void setMultiSelect(boolean multiSelect) {
    }

    public static class ListFilterParameter {

        private QFilter filter;

        public QFilter getFilter() {
            return this.filter;
        }

        public void setFilter(QFilter filter) {
            this.filter = filter;
        }
    }
}
