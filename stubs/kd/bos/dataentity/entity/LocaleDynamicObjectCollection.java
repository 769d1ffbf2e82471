package kd.bos.dataentity.entity;

/** 平台替身：多语言文本集合，每种语言一行。 */
public class LocaleDynamicObjectCollection extends DynamicObjectCollection {

    public String getLocaleIdProperty() {
        return "localeid";
    }

    public DynamicObject getOrCreateItemByLocaleId(String localeId) {
        for (DynamicObject item : this) {
            if (localeId.equals(item.get(this.getLocaleIdProperty()))) {
                return item;
            }
        }
        DynamicObject item = new DynamicObject();
        item.set(this.getLocaleIdProperty(), localeId);
        this.add(item);
        return item;
    }
}
