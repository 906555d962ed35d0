package unnamed;

import android.app.Activity;

/**
 * Gives the share callback Activity the handler that drives it.
 */
public interface SharePresenterFactory {
    ShareHandler create(Activity activity);
}
