/*
 * Ties the camera-or-gallery page to the page lifecycle, forwarding creation, activity results and
 * key presses to the page.
 */
package unnamed;

import android.content.Intent;
import android.view.KeyEvent;

import com.valdevia.photograph.LaunchCameraAndGalleryPage;

/**
 * 拍照或相册选择页面处理器
 */
public class CameraAndGalleryPageHandler extends BasePage<LaunchCameraAndGalleryPage> {
    public CameraAndGalleryPageHandler(LaunchCameraAndGalleryPage page) {
        super(page);
    }

    @Override
    public void onPageCreated() {
        // The sheet is filled from the arguments once its view is made.
        page.reinitialize();
    }

    /**
     * The camera or gallery activity's result reaches the page unchanged, together with its
     * request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        page.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Whatever the page returns is passed back, so the page decides whether the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return page.handleKeyDown(keyCode, event);
    }
}
