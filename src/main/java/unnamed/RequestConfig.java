package unnamed;

/**
 * A request for a result: when the opened page is destroyed, target gets its result under
 * requestCode. ContentController keeps a config only when data is set.
 */
public class RequestConfig {
    public final int requestCode;
    public final ResultTarget target;
    public final Object data;

    public RequestConfig(int requestCode, ResultTarget target, Object data) {
        this.requestCode = requestCode;
        this.target = target;
        this.data = data;
    }
}
