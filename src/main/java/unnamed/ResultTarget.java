package unnamed;

import android.view.View;

/**
 * A page-stack entry named by its screen or, failing that, its view: the page to close, to give
 * a result to, or to deliver a result to.
 */
public interface ResultTarget {
    ChatItem getScreen();

    View getView();

    Object getTarget();

    Object getAlternateTarget();
}
