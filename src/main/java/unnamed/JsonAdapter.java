package unnamed;

import java.lang.reflect.Type;

/**
 * Turns a parsed JSON value into an object of one kind of type (see JsonParser).
 */
public interface JsonAdapter {
    Object deserialize(Object value, Type type);

    boolean supports(Class<?> valueClass);
}
