/*
 * Stores arbitrary values by string key in a Hashtable. get casts to the caller's type without
 * checking.
 */
package unnamed;

import java.util.Hashtable;

/**
 * 参数存储
 */
public class ParamStore {

    private Hashtable<String, Object> values = new Hashtable<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * A wrong type argument fails with ClassCastException at the caller's assignment, not here.
     */
    public <T> T get(String key) {
        return (T) values.get(key);
    }
}
