package unnamed;

import android.content.Intent;
import android.view.KeyEvent;

import com.valdevia.photograph.LaunchOnlyVideoPage;

/**
 * 录像页面处理器
 */
public class VideoPageHandler extends BasePage<LaunchOnlyVideoPage> {
    public VideoPageHandler(LaunchOnlyVideoPage page) {
        super(page);
    }

    @Override
    public void onPageCreated() {
        // Camera and microphone are asked for as soon as the page is created; recording follows.
        page.requestVideoPermissions();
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
