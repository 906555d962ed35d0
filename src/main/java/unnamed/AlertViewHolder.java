package unnamed;

import android.widget.FrameLayout;

/**
 * The layer above the page stack where pages show their alert views.
 */
public class AlertViewHolder {
    public final FrameLayout container;

    public AlertViewHolder(FrameLayout container) {
        this.container = container;
    }
}
