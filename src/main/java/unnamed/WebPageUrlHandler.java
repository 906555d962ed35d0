package unnamed;

import android.app.Activity;
import android.content.Context;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * The app's UrlHandlerService: a url opens in the page of the web-page action
 * ("amap.common.action.webview") on the page stack of the context's Activity.
 */
@RouterService(interfaces = {UrlHandlerService.class}, singleton = true)
public class WebPageUrlHandler implements UrlHandlerService {
    @Override
    public void handleUrl(Context context, UrlRequest request) {
        PageContext arguments = new PageContext();
        arguments.put("url", request.url);
        PageManager manager = context instanceof Activity
                ? AppLinkChecker.pageManagerOf((Activity) context) : ItemRepository.pageManager;
        PageLauncher.launch(manager, PageBackHelper.findPageClass("amap.common.action.webview"), arguments);
    }
}
