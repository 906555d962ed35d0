package unnamed;

/**
 * A trace sent with LogService: the page's trace id and URL.
 */
public class BaseTraceData {
    public String traceId;
    public String url;

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{traceId=" + traceId + ", url=" + url + "}";
    }
}
