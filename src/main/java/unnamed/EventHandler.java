package unnamed;

/**
 * 事件处理器
 */
public interface EventHandler {
    /**
     * 处理事件
     * @param event 事件
     */
    void handleEvent(Event event);
}
