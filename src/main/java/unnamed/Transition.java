package unnamed;

import android.view.View;

import java.util.List;

/**
 * Animates a page-stack change; done runs once the animation is over.
 */
public interface Transition {
    void enter(ChangeInfo info, List<View> exitViews, List<View> enterViews, Runnable done);

    void exit(ChangeInfo info, List<View> exitViews, Runnable done);
}
