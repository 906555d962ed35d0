package unnamed;

import android.view.View;

/**
 * Hears taps on a view handled by ViewOperations (setListener).
 */
public interface ViewListener {
    void onClick(View view);
}
