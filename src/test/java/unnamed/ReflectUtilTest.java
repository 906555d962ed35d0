/*
 * Tests ReflectUtil's bean helpers on small nested types: filling a Driver from a map of loosely
 * typed values, constructing a class whose only constructor is private, and resolving generic
 * property types through a parent's type arguments.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ReflectUtilTest {

    public enum Level { LOW, HIGH }

    public static class Driver {
        private long id;
        public String name;
        public Level level;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }

    public static final class Hidden {
        public final String made;

        private Hidden() {
            made = "by private constructor";
        }
    }

    public static class Box<T> {
        public T value;
        public List<T> values;
    }

    public static class Holder {
        public Box<String> box;
    }

    @Test
    public void buildsABeanFromAMapConvertingEachValueToItsPropertyType() {
        Map<String, Object> values = new LinkedHashMap<>();
        // An Integer is stored for the long id, so setProperty has to convert it; the test expects
        // 42L.
        values.put("id", 42);
        values.put("name", "Li");
        // toEnum(1, Level.class) yields HIGH, the constant at ordinal 1 after LOW at 0.
        values.put("level", ReflectUtil.toEnum(1, Level.class));

        Driver driver = ReflectUtil.newInstance(Driver.class);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // id is private behind setId, while name and level are public fields, so setProperty
            // must handle both kinds of property.
            ReflectUtil.setProperty(driver, entry.getKey(), entry.getValue());
        }

        assertEquals(42L, driver.getId());
        assertEquals("Li", driver.name);
        assertEquals(Level.HIGH, driver.level);
    }

    @Test
    public void constructsAClassWhoseOnlyConstructorIsPrivateEveryTime() {
        Hidden first = ReflectUtil.newInstance(Hidden.class);
        assertNotNull(first);
        assertEquals("by private constructor", first.made);
        // A second construction also returns an instance, so the helper works on repeat calls as
        // well as the first.
        assertNotNull(ReflectUtil.newInstance(Hidden.class));
    }

    @Test
    public void resolvesPropertyTypesAgainstTheParentsTypeArguments() {
        // Holder.box is declared as Box<String>, so the result is a parameterized type carrying
        // String as T.
        Type boxOfString = ReflectUtil.getPropertyType(Holder.class, "box");
        // T in Box resolves to String through the type argument of the parent Holder.box.
        assertEquals(String.class, ReflectUtil.getPropertyType(boxOfString, "value"));
        Type listOfString = ReflectUtil.getPropertyType(boxOfString, "values");
        assertEquals(List.class, ((ParameterizedType) listOfString).getRawType());
        // The element type of List<T> resolves to String in the same way.
        assertEquals(String.class, ReflectUtil.getElementType(listOfString));
    }
}
