/*
 * Resolves an action string to the page class that handles it by an exact lookup in a static map
 * filled once when the class loads. The annotation registers it as a singleton implementation of
 * PageResolver.
 */
package unnamed;

import com.valdevia.pages.dialog.NodeAlertDialogPage;
import com.valdevia.photograph.LaunchCameraAndGalleryPage;
import com.valdevia.photograph.LaunchOnlyCameraPage;
import com.valdevia.photograph.LaunchOnlyGalleryPage;
import com.valdevia.photograph.LaunchOnlyVideoPage;
import com.valdevia.router.interfaces.annotation.RouterService;
import com.valdevia.webivew.page.WebViewPage;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps action strings to the page classes that handle them. Only the six actions registered in
 * the static block resolve.
 */
@RouterService(interfaces = {PageResolver.class}, singleton = true)
public final class PageRouter implements PageResolver {

    public static final Map<String, Class<?>> pageClasses = new HashMap<>();

    static {
        pageClasses.put("amap.page.action.alert_dialog_page", NodeAlertDialogPage.class);
        pageClasses.put("amap.basemap.action.photo_select_gallery", LaunchOnlyGalleryPage.class);
        pageClasses.put("amap.basemap.action.photo_select_camera", LaunchOnlyCameraPage.class);
        pageClasses.put("amap.basemap.action.photo_select_video", LaunchOnlyVideoPage.class);
        pageClasses.put("amap.common.action.webview", WebViewPage.class);
        pageClasses.put("amap.basemap.action.photo_select_camera_gallery", LaunchCameraAndGalleryPage.class);
    }

    @Override
    public Class<?> resolvePage(String url) {
        // Matching is exact and case-sensitive, so any other string, or null, returns null.
        return pageClasses.get(url);
    }
}
