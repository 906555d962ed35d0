package unnamed;

/**
 * A service the AJX pages reach natively (AjxMapBridge is one).
 */
public interface AjxService {
}
