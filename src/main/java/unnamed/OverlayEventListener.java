package unnamed;

/**
 * A listener on map overlays, added to and removed from an OverlayCallback.
 */
public interface OverlayEventListener {
}
