package unnamed;

/**
 * The key a page's host-lifecycle listener is kept under in ItemRepository.getListeners(): the
 * page itself.
 */
public interface ListenerKey {
}
