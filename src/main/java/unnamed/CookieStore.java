/*
 * Process-wide singleton cookie jar. saveFromHeaders parses Set-Cookie lines into name/value
 * pairs, and a later value for the same name replaces the earlier one. getCookieHeader joins the
 * pairs back, in first-seen order, into one Cookie header value.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookies the gateway set (Set-Cookie), sent back as one Cookie header.
 */
public class CookieStore {
    public static final CookieStore INSTANCE = new CookieStore();
    public final Map<String, String> cookies = new LinkedHashMap<>();

    public static CookieStore getInstance() {
        return INSTANCE;
    }

    public synchronized void saveFromHeaders(List<String> setCookies) {
        for (String line : setCookies) {
            // Only the text before the first semicolon counts, so attributes such as Path are
            // dropped. For example, "sid=abc; Path=/" yields name "sid" and value "abc".
            String pair = line.split(";", 2)[0];
            int eq = pair.indexOf('=');
            // eq > 0 skips lines with no '=' or with an empty name.
            if (eq > 0) cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
    }

    /**
     * Pairs are separated by "; ", and the result is an empty string when nothing is stored.
     */
    public synchronized String getCookieHeader() {
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            if (header.length() > 0) header.append("; ");
            header.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return header.toString();
    }
}
