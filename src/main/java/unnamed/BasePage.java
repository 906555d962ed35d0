package unnamed;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * A page's presenter: the page (AbstractBasePage) hands it its lifecycle, keys, activity results,
 * back presses and the results of the pages it opened (dispatchEvent). A presenter overrides the
 * calls it needs.
 */
public class BasePage<P> {
    public final P page;

    public BasePage(P page) {
        this.page = page;
    }

    public void onPageCreated() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** The page is about to close itself. */
    public void onPageClose() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public NavigationActions.BackPressResult onBackPressed() {
        return NavigationActions.BackPressResult.TYPE_NORMAL;
    }

    /** A page opened with requestCode closed with menuAction and its result data. */
    public void dispatchEvent(int requestCode, NavigationActions.MenuAction menuAction, PageContext pageContext) {
    }
}
