/*
 * Page handler that opens the gallery as soon as the page is created and forwards activity results
 * and key presses unchanged to the wrapped LaunchOnlyGalleryPage, returning that page's
 * key-handling result as its own.
 */
package unnamed;

import android.content.Intent;
import android.view.KeyEvent;

import com.valdevia.photograph.LaunchOnlyGalleryPage;

/**
 * 图库页面处理器
 */
public class GalleryPageHandler extends BasePage<LaunchOnlyGalleryPage> {
    public GalleryPageHandler(LaunchOnlyGalleryPage page) {
        super(page);
    }

    @Override
    public void onPageCreated() {
        page.openGallery();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        page.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return page.handleKeyDown(keyCode, event);
    }
}
