package unnamed;

import java.util.HashMap;

/**
 * The arguments a page is opened with (and the result it gives back). String keys carry values;
 * an int key is a launch mode for the page stack with its argument (putInt(4, n): bring the n-th
 * open page of the class, counted from the top, to the front).
 */
public class PageContext {
    public final HashMap<String, Object> values = new HashMap<>();
    public final HashMap<Integer, Integer> launchModes = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putObject(String key, Object value) {
        values.put(key, value);
    }

    public void putInt(int mode, int value) {
        launchModes.put(mode, value);
    }

    /** A named int argument, read with get. */
    public void putInt(String key, int value) {
        put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    /** True for Boolean.TRUE or the text "true"; false when the key is absent. */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
