package unnamed;

/**
 * Something the JS overlay module (MapOverlayManager) shows and hides on the map: a point group,
 * a point, an overlay or a marker group.
 */
public interface Layer {
    void show();

    void hide();
}
