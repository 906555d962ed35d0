/*
 * Pairs an ImageView, held weakly, with the pre-draw listener registered for it, so cancel can
 * detach that listener while the view still exists.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * An ImageView request waiting for the view's size (a pre-draw listener).
 */
public class ViewDeferred {
    public final WeakReference<ImageView> target;
    public final ViewTreeObserver.OnPreDrawListener listener;

    public ViewDeferred(ImageView target, ViewTreeObserver.OnPreDrawListener listener) {
        this.target = new WeakReference<>(target);
        this.listener = listener;
    }

    public void cancel() {
        ImageView view = target.get();
        // Once the view has been collected there is nothing to detach, and cancel does nothing.
        if (view != null) {
            view.getViewTreeObserver().removeOnPreDrawListener(listener);
        }
    }
}
