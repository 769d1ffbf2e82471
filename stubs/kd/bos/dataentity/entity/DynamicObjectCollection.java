package kd.bos.dataentity.entity;

import java.util.*;

/** 平台替身：数据包集合。 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
