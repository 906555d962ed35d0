package unnamed;

import java.util.List;
import java.util.Map;

/**
 * A response from NativeBridge: HTTP status (0 when no response came), body text (for a download,
 * the saved file's path) and headers.
 */
public class DownloadResponse {
    public final int statusCode;
    public final String body;
    public final Map<String, List<String>> headers;

    public DownloadResponse(int statusCode, String body, Map<String, List<String>> headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
