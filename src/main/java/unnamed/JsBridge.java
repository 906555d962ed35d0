package unnamed;

/**
 * The JS bridge a view's events are bound to (ViewEventCallback).
 */
public interface JsBridge {
}
