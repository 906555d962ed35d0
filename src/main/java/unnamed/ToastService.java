package unnamed;

/**
 * Short messages at the bottom of the screen. showTip is the same as showToast; cancel hides the
 * one showing.
 */
public interface ToastService {
    void showToast(String message);

    default void showTip(String message) {
        showToast(message);
    }

    void cancel();
}
