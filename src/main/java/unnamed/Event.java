package unnamed;

/**
 * 隐私弹窗的事件: the user's answer to the privacy dialog, handed to its EventHandler.
 */
public enum Event {
    AGREE,
    REFUSE
}
