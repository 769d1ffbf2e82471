package kd.bos.orm.query;

import java.math.*;
import java.util.*;
import java.util.stream.*;

import kd.bos.dataentity.entity.*;

/** 平台替身：查询条件，在内存中求值。属性可带点逐级取值，遇集合取每行；空值不满足任何条件。 */
public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        this.ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject record) {
        return values(record, this.property).anyMatch(this::compare)
                && this.ands.stream().allMatch(filter -> filter.test(record));
    }

    private boolean compare(Object actual) {
        if (QCP.equals.equals(this.cp)) {
            return same(actual, this.value);
        }
        if (QCP.not_equals.equals(this.cp)) {
            return !same(actual, this.value);
        }
        Collection<?> options = this.value instanceof Object[] ? Arrays.asList((Object[]) this.value) : (Collection<?>) this.value;
        return QCP.in.equals(this.cp) == options.stream().anyMatch(option -> same(actual, option));
    }

    private static Stream<Object> values(Object node, String path) {
        if (node instanceof Collection) {
            return ((Collection<?>) node).stream().flatMap(row -> values(row, path));
        }
        if (node == null || path == null) {
            return Stream.of(node).filter(Objects::nonNull);
        }
        String[] names = path.split("\\.", 2);
        return values(((DynamicObject) node).get(names[0]), names.length > 1 ? names[1] : null);
    }

    // 数据包按主键比较，数值按值比较（Long 主键与 int 0）
    public static boolean same(Object a, Object b) {
        Object left = a instanceof DynamicObject ? ((DynamicObject) a).getPkValue() : a;
        Object right = b instanceof DynamicObject ? ((DynamicObject) b).getPkValue() : b;
        if (left instanceof Number && right instanceof Number) {
            return new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString())) == 0;
        }
        return Objects.equals(left, right);
    }
}
