package unnamed;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Header name to its values, in insertion order: add replaces a name's values, append adds one.
 */
public abstract class HeaderMultiMap extends LinkedHashMap<String, List<String>> {
    /**
     * Each value list comes from the subclass, so the subclass picks the list type, for example
     * HeaderValues.
     */
    public abstract List<String> createValueList();

    /**
     * Gives null both for a missing name and for a name whose list is empty.
     */
    public String getFirst(String key) {
        List<String> values = get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * Replaces any earlier values: add("A","1") then add("A","2") leaves ["2"], while two appends
     * would leave ["1","2"].
     */
    public void add(String key, String value) {
        List<String> values = createValueList();
        values.add(value);
        put(key, values);
    }

    public void append(String key, String value) {
        List<String> values = get(key);
        if (values == null) {
            values = createValueList();
            put(key, values);
        }
        values.add(value);
    }

    /**
     * This overloads rather than overrides Map.putAll. Each list is copied, so the two maps never
     * share a list, and the first spelling is kept only when both lists are HeaderValues.
     */
    public void putAll(HeaderMultiMap other) {
        for (String key : other.keySet()) {
            List<String> values = createValueList();
            values.addAll(other.get(key));
            if (values instanceof HeaderValues && other.get(key) instanceof HeaderValues) {
                ((HeaderValues<String>) values).setOriginalKey(((HeaderValues<String>) other.get(key)).getOriginalKey());
            }
            put(key, values);
        }
    }
}
