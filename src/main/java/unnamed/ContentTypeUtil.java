/*
 * Reads header values from a map of header lists and pulls the charset parameter out of
 * Content-Type, falling back to UTF-8.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class ContentTypeUtil {

    public ContentTypeUtil() {
    }

    private static String charsetFromHeaders(Map<String, List<String>> headers, String defaultCharset) {
        if (headers == null) {
            return defaultCharset;
        } else {
            String contentType = getHeaderValue(headers, "Content-Type");
            if (contentType != null) {
                String[] params = contentType.split(";");

                // Index 0 is the media type, so only later parameters are scanned; the key match
                // is case-sensitive and the value is returned as written. Example: "text/html;
                // charset=GBK" yields "GBK".
                for (int i = 1; i < params.length; ++i) {
                    String[] pair = params[i].trim().split("=");
                    if (pair.length == 2 && "charset".equals(pair[0])) {
                        return pair[1];
                    }
                }
            }

            return defaultCharset;
        }
    }

    public static String getCharset(Map<String, List<String>> headers) {
        return charsetFromHeaders(headers, "UTF-8");
    }

    public static String getHeaderValue(Map<String, List<String>> headers, String fieldName) {
        if (headers == null) {
            return null;
        } else {
            List<String> values = headers.get(fieldName);
            // Keys are matched exactly and the last value wins, so a list that is present must be
            // nonempty.
            return values != null ? values.get(values.size() - 1) : null;
        }
    }

}
