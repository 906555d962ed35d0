package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The view side of the page stack, over one container: it creates a new entry and adds its view
 * on top, hides the view of a stopped entry (views keep their stacking order, so the pages that
 * come back show in it), removes the view of a destroyed one, and runs the transitions.
 */
public final class TransitionHost {
    public final ViewGroup parent;

    public TransitionHost(ViewGroup parent) {
        this.parent = parent;
    }

    /** Creates the request's entry and its view; false when the page can't be made. */
    public boolean canCreate(NavigationRequest request) {
        StackItem entry = request.entry;
        if (entry == null || !entry.create(request)) {
            return false;
        }
        View view = entry.createView(parent);
        if (view != null && view.getParent() == null) {
            parent.addView(view);
        }
        return true;
    }

    public void detachView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void releaseView(View view) {
        if (view != null && view.getParent() == parent) {
            parent.removeView(view);
        }
    }

    /**
     * An entry started without a transition (startMode: its request's launch flags). The host has
     * nothing to run for it: a page shows its own view when it starts.
     */
    public void notifyStart(int startMode) {
    }

    public void startEnter(EnterTransition t) {
        t.transition.enter(t.changeInfo, t.exitViews, t.enterViews, t.done);
    }

    public void startExit(ExitTransition t) {
        t.transition.exit(t.changeInfo, t.exitViews, t.done);
    }

    public static final class EnterTransition {
        public final ChangeInfo changeInfo;
        public final Transition transition;
        public final ArrayList<View> exitViews;
        public final ArrayList<View> enterViews;
        public final Runnable done;

        public EnterTransition(ChangeInfo changeInfo, Transition transition, ArrayList<View> exitViews,
                               ArrayList<View> enterViews, Runnable done) {
            this.changeInfo = changeInfo;
            this.transition = transition;
            this.exitViews = exitViews;
            this.enterViews = enterViews;
            this.done = done;
        }
    }

    public static final class ExitTransition {
        public final ChangeInfo changeInfo;
        public final Transition transition;
        public final ArrayList<StackItem> removed;
        public final ArrayList<View> exitViews;
        public final Runnable done;

        public ExitTransition(ChangeInfo changeInfo, Transition transition, ArrayList<StackItem> removed,
                              ArrayList<View> exitViews, Runnable done) {
            this.changeInfo = changeInfo;
            this.transition = transition;
            this.removed = removed;
            this.exitViews = exitViews;
            this.done = done;
        }
    }
}
