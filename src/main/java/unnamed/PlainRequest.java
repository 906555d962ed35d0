package unnamed;

import java.util.Map;

/**
 * A binary request to a URL, with its extras as headers and its params in the query.
 */
public class PlainRequest extends DataPayload {
    public PlainRequest(String url, Map<String, String> extras, Map<String, String> params) {
        setMethod(url);
        if (extras != null) for (Map.Entry<String, String> entry : extras.entrySet()) {
            addHeader(entry.getKey(), entry.getValue());
        }
        putParams(params);
    }
}
