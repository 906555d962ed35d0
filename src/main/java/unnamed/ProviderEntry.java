package unnamed;

/**
 * The class ComponentRegistry lists as the app's provider entry. The component behind it is not in
 * the tree; nothing reads the list.
 */
public class ProviderEntry {
}
