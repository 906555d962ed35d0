package unnamed;

/**
 * The class ComponentRegistry lists as the app's receiver entry. The component behind it is not in
 * the tree; nothing reads the list.
 */
public class ReceiverEntry {
}
