package unnamed;

/**
 * A binary body whose name is its media type.
 */
public abstract class BaseContentType extends DataPayload {
    @Override
    public abstract String getName();
}
