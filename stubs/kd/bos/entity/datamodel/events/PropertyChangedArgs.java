package kd.bos.entity.datamodel.events;

/** 平台替身：值改变事件参数。 */
public class PropertyChangedArgs {

    private final String name;

    private final ChangeData[] changeSet;

    public PropertyChangedArgs(String name, ChangeData... changeSet) {
        this.name = name;
        this.changeSet = changeSet;
    }

    public Property getProperty() {
        return () -> this.name;
    }

    public ChangeData[] getChangeSet() {
        return this.changeSet;
    }

    public interface Property {
        String getName();
    }

    // 一处改变：行号、旧值、新值
    public static class ChangeData {

        private final int rowIndex;

        private final Object oldValue;

        private final Object newValue;

        public ChangeData(int rowIndex, Object oldValue, Object newValue) {
            this.rowIndex = rowIndex;
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        public int getRowIndex() {
            return this.rowIndex;
        }

        public Object getOldValue() {
            return this.oldValue;
        }

        public Object getNewValue() {
            return this.newValue;
        }
    }
}
