package unnamed;

/**
 * The answer to a report: the HTTP code (0 when no answer came) and the body.
 */
public interface ResponseCallback {
    void onResponse(int httpCode, String json);
}
