package unnamed;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns a parsed JSON value into an object of the wanted type: a value of that type stays, a
 * type an adapter supports goes through the adapter, a number is converted to the numeric type.
 */
public final class JsonParser {
    public static final List<JsonAdapter> adapters = new CopyOnWriteArrayList<>(new JsonAdapter[]{new HashSetAdapter()});

    public static Object parse(Object value, Type type) {
        Class<?> targetClass = ReflectUtil.getRawClass(type);
        if (value == null || targetClass == null || targetClass.isInstance(value)) {
            return value;
        }
        for (JsonAdapter adapter : adapters) {
            if (adapter.supports(targetClass)) {
                return adapter.deserialize(value, type);
            }
        }
        return value instanceof Number ? ReflectUtil.convertValue(value, targetClass) : value;
    }
}
