package kd.bos.entity.datamodel.events;

/** 平台替身：新增行事件参数。 */
public class AfterAddRowEventArgs {
}
