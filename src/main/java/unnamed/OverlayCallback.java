package unnamed;

/**
 * Adding and removing take the same OverlayEventListener.
 */
public interface OverlayCallback {

    /**
     * 添加监听
     */
    void addListener(OverlayEventListener listener);

    /**
     * 移除监听
     */
    void removeListener(OverlayEventListener listener);

}
