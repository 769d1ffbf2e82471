package kd.bos.entity.datamodel.events;

/** 平台替身：删除行事件参数。 */
public class AfterDeleteRowEventArgs {
}
