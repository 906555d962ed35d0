package unnamed;

/**
 * Adding takes an OverlayEventListener, removing takes an OverlayStateListener.
 */
public interface OverlayCallback {

    /**
     * 添加监听
     */
    void addListener(OverlayEventListener listener);

    /**
     * 移除监听
     */
    void removeListener(OverlayStateListener listener);

}
