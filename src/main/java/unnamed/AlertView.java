/*
 * Declares read-only queries on an alert's state (dismiss and cancel rules, and which parts are
 * visible), its title, a listener setter and one AlertButton. It also extends
 * ActivityLifecycleListener.
 */
package unnamed;

import android.view.View;

import androidx.annotation.CheckResult;

public interface AlertView extends ActivityLifecycleListener {
    void setOnAlertListener(AlertListener alertListener);

    @CheckResult
    boolean isDismissible();

    boolean isCancelable();

    boolean isCanceledOnTouchOutside();

    @CheckResult
    boolean isIconVisible();

    @CheckResult
    boolean isMessageVisible();

    boolean isTitleVisible();

    boolean isProgressShown();

    String getTitle();

    @CheckResult
    boolean isPositiveButtonShown();

    boolean isCustomViewShown();

    AlertButton getButton();

    boolean isShowing();

    interface AlertButton {
        String getLabel();

        @CheckResult
        boolean onClick(View view);
    }
}
