package unnamed;

import android.view.View;
import android.widget.FrameLayout;

/**
 * The main screen's push layer (push_layout), where in-app push messages show: attached when the
 * screen is built, shown and hidden with it.
 */
public class PushLayoutManager {
    public static final PushLayoutManager INSTANCE = new PushLayoutManager();
    public FrameLayout layout;

    public static void attach(FrameLayout pushLayout) {
        INSTANCE.layout = pushLayout;
    }

    public static PushLayoutManager getInstance() {
        return INSTANCE;
    }

    public void show() {
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
