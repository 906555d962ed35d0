package unnamed;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the text fields of a multipart form for a URL and encodes them in a charset.
 */
public class MultipartBuilder {
    public final String url;
    public final Map<String, String> fields = new LinkedHashMap<>();

    public MultipartBuilder(String url) {
        this.url = url;
    }

    public MultipartBuilder addField(String name, String value) {
        fields.put(name, value == null ? "" : value);
        return this;
    }

    public Map<String, byte[]> build(String charset) {
        Map<String, byte[]> encoded = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            encoded.put(entry.getKey(), entry.getValue().getBytes(Charset.forName(charset)));
        }
        return encoded;
    }
}
