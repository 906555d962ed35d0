package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stored values in their stored form: encodeValue gives the Base64 of the text's UTF-8 bytes,
 * decodeValue reads it back; null stays null.
 */
public class MapQueryUtil {

    public static String encodeValue(String value) {
        return value == null ? null : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeValue(String value) {
        return value == null ? null : new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * The map as "k=v" pairs joined by '&', sorted by key, values unencoded (the text a sign is
     * taken over).
     */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0) query.append('&');
            query.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return query.toString();
    }
}
