package unnamed;

/**
 * A request without a body.
 */
public class EmptyRequest extends BaseParams {
}
