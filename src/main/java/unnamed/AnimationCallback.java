/*
 * Callback contract with five no-argument methods for animation start, end, cancel, repeat and
 * update.
 */
package unnamed;

/**
 * Receives animation lifecycle events.
 */
public interface AnimationCallback {
    void onAnimationStart();

    void onAnimationEnd();

    void onAnimationCancel();

    void onAnimationRepeat();

    void onAnimationUpdate();
}
