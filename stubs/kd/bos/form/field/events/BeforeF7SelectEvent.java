package kd.bos.form.field.events;

import kd.bos.list.*;

/** 平台替身： F7 打开前事件。 */
public class BeforeF7SelectEvent {

    private final ListShowParameter formShowParameter = new ListShowParameter();

    private boolean cancel;

    public ListShowParameter getFormShowParameter() {
        return this.formShowParameter;
    }

    public boolean isCancel() {
        return this.cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
