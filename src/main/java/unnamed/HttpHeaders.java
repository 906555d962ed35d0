/*
 * Stores HTTP headers in a multimap keyed by the lowercased name, and each value list also keeps
 * the name's spelling as last given, so lookups ignore case while output keeps that spelling.
 * Headers come in through setHeader, addHeader or addHeaderLine, and are written out by
 * buildHeaderBlock as CRLF-terminated lines followed by one blank line. putAll copies entries from
 * another instance's map.
 */
package unnamed;

import java.util.List;
import java.util.Locale;

public class HttpHeaders {
    /**
     * Every value list is created as a HeaderValues so that it can hold the original key; the
     * casts elsewhere in this class depend on that.
     */
    public final HeaderMultiMap headers = new HeaderMultiMap() {
        @Override
        public List<String> createValueList() {
            return new HeaderValues<>();
        }
    };

    public StringBuilder buildHeaderBlock() {
        StringBuilder builder = new StringBuilder(256);
        for (String key : headers.keySet()) {
            @SuppressWarnings("unchecked")
            HeaderValues<String> values = (HeaderValues<String>) headers.get(key);
            for (String value : values) {
                // Each value of a key becomes its own line under the same original spelling, so
                // two values for "Accept" give two "Accept: ..." lines.
                builder.append(values.getOriginalKey()).append(": ").append(value).append("\r\n");
            }
        }
        // The extra CRLF is the empty line that ends a header block.
        return builder.append("\r\n");
    }

    public String getHeader(String name) {
        return headers.getFirst(name.toLowerCase(Locale.US));
    }

    public HttpHeaders setHeader(String key, String value) {
        String lower = key.toLowerCase(Locale.US);
        headers.add(lower, value);
        ((HeaderValues) headers.get(lower)).setOriginalKey(key);
        return this;
    }

    public String toStringWithStartLine(String firstLine) {
        // The start line and its CRLF are inserted before the header lines. For example, "GET /
        // HTTP/1.1" followed by one header gives "GET / HTTP/1.1\r\nHost: x\r\n\r\n".
        return buildHeaderBlock().insert(0, firstLine + "\r\n").toString();
    }

    public HttpHeaders addHeaderLine(String line) {
        if (line != null) {
            String value = line.trim();
            // The limit of 2 splits only at the first colon, so "Host: a:8080" gives name "Host"
            // and value "a:8080". A line with no colon is stored as a name with an empty value.
            String[] parts = value.split(":", 2);
            if (parts.length == 2) {
                setHeader(parts[0].trim(), parts[1].trim());
            } else {
                setHeader(parts[0].trim(), "");
            }
        }
        return this;
    }

    public HttpHeaders addHeader(String key, String value) {
        // CR or LF inside a value would end the header line early in buildHeaderBlock, so such
        // values are rejected here. A null value passes this check.
        if (value != null && (value.contains("\n") || value.contains("\r"))) {
            throw new IllegalArgumentException("value must not contain a new line or line feed");
        } else {
            String lower = key.toLowerCase(Locale.US);
            headers.append(lower, value);
            ((HeaderValues) headers.get(lower)).setOriginalKey(key);
            return this;
        }
    }

    public HttpHeaders putAll(HttpHeaders headers) {
        this.headers.putAll(headers.headers);
        return this;
    }

    @Override
    public String toString() {
        return buildHeaderBlock().toString();
    }
}
