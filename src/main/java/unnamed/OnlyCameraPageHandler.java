package unnamed;

import android.content.Intent;
import android.view.KeyEvent;

import com.valdevia.photograph.LaunchOnlyCameraPage;

/**
 * 拍照页面处理器
 */
public class OnlyCameraPageHandler extends BasePage<LaunchOnlyCameraPage> {
    public OnlyCameraPageHandler(LaunchOnlyCameraPage page) {
        super(page);
    }

    @Override
    public void onPageCreated() {
        // The camera is asked for as soon as the page is created.
        page.reinitialize();
    }

    @Override
    public void onResume() {
        // Back from the camera, whose result came first, the page closes.
        page.finishIfNotLaunching();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        page.clearLaunching();
        page.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return page.handleKeyDown(keyCode, event);
    }
}
