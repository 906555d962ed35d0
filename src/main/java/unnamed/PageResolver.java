package unnamed;

/**
 * Gives the page class that handles a page action, or null.
 */
public interface PageResolver {
    Class<?> resolvePage(String action);
}
