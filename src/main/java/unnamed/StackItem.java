package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * An entry of the page stack (ScreenNavigator.ScreenEntry) as the navigator and its host drive it.
 */
public interface StackItem {
    View getView();

    boolean isOverlay();

    boolean create(NavigationRequest request);

    View createView(ViewGroup container);

    void dispatchStart(boolean trusted, boolean immediate);

    void pause();

    void stop();

    void destroy();
}
