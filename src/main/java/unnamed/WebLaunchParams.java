/*
 * Reads a web page's display options from the launch Uri's query and answers the LaunchParams
 * questions from them. The constructor captures hide_title, overridden by open_immersion, and
 * hide_progress once; getTitle reads title on every call. getQueryParam is the shared lookup for
 * all of them. Close-on-back, auto-close, portrait and fullscreen are always off and no display
 * style is given.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 从Uri的查询参数中解析页面展示参数
 */
public final class WebLaunchParams extends LaunchParams {
    public Uri uri;
    public String hideTitle;
    public String hideProgress;

    public WebLaunchParams(Uri uri) {
        this.uri = uri;
        // open_immersion不为空时优先于hide_title
        hideTitle = getQueryParam(uri, "hide_title");
        String temp = getQueryParam(uri, "open_immersion");
        // Example: hide_title=1&open_immersion=0 gives "0", so the title shows; hide_title=1 alone
        // stays "1".
        if (!TextUtils.isEmpty(hideTitle)) {
            if (!TextUtils.isEmpty(temp)) {
                hideTitle = temp;
            }
        } else {
            hideTitle = temp;
        }
        hideProgress = getQueryParam(uri, "hide_progress");
    }

    public final String getQueryParam(Uri uri, String key) {
        String value = null;
        // Opaque Uris have no query and give null; the Uri must not be null.
        if (!uri.isOpaque()) {
            value = uri.getQueryParameter(key);
            if (TextUtils.isEmpty(value)) {
                String originalUri = uri.toString();
                if (originalUri.indexOf("?") > 0) {
                    // 取第一个?之后的部分重新拼接后再解析参数
                    String query = originalUri.substring(originalUri.indexOf("?") + 1);
                    Uri temp = Uri.parse(AppConfigs.getConfigSummary() + "?" + query);
                    value = temp.getQueryParameter(key);
                }
            }
        }

        return value;
    }

    @Override
    public boolean isProgressVisible() {
        // Progress shows only when hide_progress is present and not "1".
        if (TextUtils.isEmpty(hideProgress)) {
            return false;
        }
        return !TextUtils.equals(hideProgress, "1");
    }

    @Override
    public boolean isTitleVisible() {
        if (TextUtils.isEmpty(hideTitle)) {
            return true;
        }
        return !TextUtils.equals(hideTitle, "1");
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public String getTitle() {
        String title = getQueryParam(uri, "title");

        return title == null ? super.getTitle() : title;
    }

    @Override
    public void dispatchCallback(int webView, NavigationActions.MenuAction menuAction, PageContext pageContext) {
        callbackHandler.dispatchCallback(webView, menuAction, pageContext);
    }

    @Override
    public boolean isCloseOnBack() {
        return false;
    }

    @Override
    public boolean isAutoClose() {
        return false;
    }

    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public AlertView.AlertButton getDisplayStyle() {
        return null;
    }
}
