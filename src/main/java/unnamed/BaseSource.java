package unnamed;

/**
 * A source value with the key it is cached under.
 */
public abstract class BaseSource<T> {
    public T source;

    public T getSource() {
        return source;
    }

    public void setSource(T source) {
        this.source = source;
    }

    public abstract String getKey();
}
