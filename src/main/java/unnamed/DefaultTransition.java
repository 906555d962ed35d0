/*
 * Fades navigator pages. enter fades the entering views from transparent to opaque, and exit fades
 * the exiting views out. Both go through fade, which calls done once the animations finish.
 */
package unnamed;

import android.view.View;

import java.util.List;

/**
 * The navigator's transition: entering pages fade in, a closing page fades out. Views that are
 * not on screen are not animated.
 */
public class DefaultTransition implements Transition {
    public static final long DURATION = 200;

    @Override
    public void enter(ChangeInfo info, List<View> exitViews, List<View> enterViews, Runnable done) {
        fade(info, enterViews, 0f, 1f, done);
    }

    @Override
    public void exit(ChangeInfo info, List<View> exitViews, Runnable done) {
        fade(info, exitViews, 1f, 0f, done);
    }

    public static void fade(ChangeInfo info, List<View> views, float from, float to, Runnable done) {
        // A missing ChangeInfo falls back to the 200 ms default.
        long duration = info != null ? info.duration : DURATION;
        View last = null;
        if (views != null) {
            for (View view : views) {
                if (view != null && view.isAttachedToWindow()) {
                    view.setAlpha(from);
                    view.animate().alpha(to).setDuration(duration);
                    last = view;
                }
            }
        }
        // With no attached view nothing animates, so done runs at once on the calling thread.
        // Otherwise done hangs on the last animated view, since all the fades start together with
        // one duration.
        if (last == null) {
            done.run();
        } else {
            last.animate().withEndAction(done);
        }
    }
}
