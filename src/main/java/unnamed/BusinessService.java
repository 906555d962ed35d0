package unnamed;

/**
 * The business service registered by ServiceRegistrar2; nothing in the tree calls it yet.
 */
public interface BusinessService {
}
