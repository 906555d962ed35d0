/*
 * Reflection helpers. isSimpleType accepts primitives (void.class included), String, the boxed
 * wrappers and Void. getRawClass unwraps parameterized types to their raw class.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeUtils {

    public static boolean isSimpleType(Class<?> cls) {
        if (cls.isPrimitive()) {
            return true;
        }

        if (cls.equals(String.class)) {
            return true;
        }

        if (cls.equals(Integer.class)) {
            return true;
        }

        if (cls.equals(Long.class)) {
            return true;
        }

        if (cls.equals(Double.class)) {
            return true;
        }

        if (cls.equals(Float.class)) {
            return true;
        }

        if (cls.equals(Boolean.class)) {
            return true;
        }

        if (cls.equals(Short.class)) {
            return true;
        }

        if (cls.equals(Character.class)) {
            return true;
        }

        if (cls.equals(Byte.class)) {
            return true;
        }

        if (cls.equals(Void.class)) {
            return true;
        }

        return false;
    }

    public static Class<?> getRawClass(Type type) {
        // The loop peels nested parameterized types, so List<String> gives List.class. Type
        // variables, wildcards and generic array types throw IllegalArgumentException.
        while (!(type instanceof Class)) {
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            } else {
                throw new IllegalArgumentException("TODO");
            }
        }

        return (Class<?>) type;
    }
}
