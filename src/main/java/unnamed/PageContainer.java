/*
 * Contract for a hosted page: its view, activation, back-press handling and configuration changes.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

public interface PageContainer {
    View getView();
    void setActive(boolean active);
    boolean onBackPressed();
    void onConfigurationChanged(Configuration newConfig);
}
