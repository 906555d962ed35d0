package unnamed;

import java.util.ArrayList;

/**
 * The values of one header, with the header name as first spelled.
 */
public class HeaderValues<T> extends ArrayList<T> {
    public String originalKey;

    public String getOriginalKey() {
        return originalKey;
    }

    public void setOriginalKey(String key) {
        originalKey = key;
    }
}
