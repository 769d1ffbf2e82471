package kd.bos.list.plugin;

import kd.bos.form.events.*;
import kd.bos.form.plugin.*;

/** 平台替身：列表插件基类。 */
public class AbstractListPlugin extends AbstractFormPlugin {

    public void filterColumnSetFilter(SetFilterEvent args) {
    }
}
