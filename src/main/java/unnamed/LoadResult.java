package unnamed;

/**
 * What a request loaded: its source, or the failure.
 */
public class LoadResult<T extends BaseSource> {
    public T resource;
    public Exception error;

    public LoadResult(T resource, Exception error) {
        this.resource = resource;
        this.error = error;
    }
}
