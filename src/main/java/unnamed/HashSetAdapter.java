/*
 * Turns a value whose class is exactly a_2 into a HashSet. Each element is passed to
 * JsonParser.parse along with the set's declared element type.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import org.json.alipay.a_2;

public final class HashSetAdapter implements JsonAdapter {

    @Override
    public final Object deserialize(Object value, Type type) {
        Object result = null;
        Class valueClass = value.getClass();
        Class arrayClass = a_2.class;
        // Uses equals rather than instanceof, so subclasses of a_2 also get null.
        if (!valueClass.equals(arrayClass)) {
            return result;
        } else {
            a_2 array = (a_2) value;
            HashSet set = new HashSet();
            Type elementType;
            // For example, Set<String> gives String. A raw Set gives no type argument, so its
            // elements are parsed as Object.
            if (type instanceof ParameterizedType) {
                elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            } else {
                elementType = Object.class;
            }

            for (int i = 0; i < array.a(); ++i) {
                Object element = array.a(i);
                element = JsonParser.parse(element, elementType);
                set.add(element);
            }

            result = set;
            return result;
        }
    }

    @Override
    public final boolean supports(Class<?> valueClass) {
        // Accepts any Set type, TreeSet included, but deserialize always builds a HashSet.
        return Set.class.isAssignableFrom(valueClass);
    }
}
