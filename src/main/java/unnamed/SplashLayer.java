package unnamed;

import android.view.ViewGroup;

/**
 * The splash screen's content: its root view and the container of each level.
 */
public interface SplashLayer {
    ViewGroup getView();

    ViewGroup getViewAt(int level);
}
