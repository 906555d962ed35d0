/*
 * Navigates back through the page stack to a page named by a string, and reads a decoded path
 * parameter from page URLs. backTo and backToPageIndex both walk ItemRepository.getPageStack from
 * its last entry toward its first, asking a PageMatcher about each entry. They then launch a page
 * class through PageLauncher, with the number of entries walked stored in a fresh PageContext.
 * matchesPage provides a URL and page-id comparison for such matching, and backTo also sends a
 * tracking event that describes the stack.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdevia.ajx3.Ajx3Page;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

public class PageBackHelper {
    /**
     * Returns the value of the first "path=" pair after the prefix, URL-decoded. For example, a
     * prefix followed by "a=1&path=x%2Fy" gives "x/y". The result is null for a null url, a
     * non-page url, or a url with no such pair.
     */
    public static String extractPath(String url) {
        if (url == null) return null;
        String rtn = null;
        if (PageUrlUtil.isPageUrl(url)) {

            String part = url.substring(PageUrlConstants.URL_PREFIX.length());
            if (part == null) {
                return null;
            }
            String[] ret = part.split("&");
            if (ret == null || ret.length <= 0) {
                return null;
            }
            for (String str : ret) {
                if (str.startsWith("path=")) {
                    rtn = str.substring("path=".length());
                    break;
                }
            }
        }
        // An empty value, as from "path=&a=1", skips decoding and is returned as an empty string
        // rather than null.
        if(!TextUtils.isEmpty(rtn)) {
            rtn = URLDecoder.decode(rtn);
        }
        return rtn;
    }

    /**
     * Asks the PageResolver obtained through ServiceLoader.load for the class registered under the
     * action. A null result is only logged as a warning and is still returned to the caller.
     */
    public static Class<?> findPageClass(String pageAction) {
        Class<?> pageClass = ServiceLoader.load(PageResolver.class).find(pageAction);
        if (pageClass == null) {
            Logger2.warn("PageBackImpl", "不存在Action为："
                    + pageAction + "的Page");
        }
        return pageClass;
    }
    /**
     * Returns true only when the matcher accepts a stack entry. A null callback therefore always
     * gives false without launching anything.
     */
    public static boolean backTo(ActivityKey fromPage, String page, NavigationActions.MenuAction menuAction, PageContext context, PageMatcher callback) {
        boolean result = false;

        if (!TextUtils.isEmpty(page) && fromPage != null) {
            List<ChatItem> list = ItemRepository.getPageStack();
            if (list == null) {
                return result;
            }
            StringBuilder sb = new StringBuilder();

            int from = list.size() - 1;
            Class<?> targetClazz = null;
            int count = 0;
            // 目标页面之上最近的一个页面
            ActivityKey pageAbove = null;
            // Walks from the top of the stack down, and count includes the matched entry. For
            // stack [A, B, C] with B matching, C and then B are visited, count ends at 2, and
            // pageAbove is C.
            for (int i = from; i >= 0; i--) {
                count++;
                ActivityKey page1 = ((PageRecord) list.get(i)).getPage();
                sb.append(page1).append("  ");
                if (callback != null && callback.matches(page, page1)) {
                    targetClazz = page1.getClass();

                    // When the match is the topmost page, pageAbove stays null and the later
                    // handler call is skipped, so an Ajx3Page on top receives the menu action here
                    // instead.
                    if(i == from && page1 instanceof Ajx3Page) {
                        String str = MenuActionHelper.getActionName(menuAction);
                        ((Ajx3Page) page1).dispatchMenuAction(str, menuAction, context);
                    }
                    break;
                }
                pageAbove = page1;
            }
            // Failures while building or sending the tracking event are logged and do not stop the
            // navigation; pageClass is recorded as "null" when nothing matched.
            try {
                JSONObject params = new JSONObject();
                params.put("actionCode", "111601004");
                params.put("page", page);  // 目标页面
                params.put("action", "ajx.history.backTo()");  // 触发该call的API
                params.put("pageClass", "" + targetClazz);  // 目标页面的class
                params.put("PagesStacks", "" + list.size());  // 当前的page stack size
                params.put("PagesStackContext", sb.toString());  // 当前page stack内的页面
                EventTracker.track("native", "pageSwitch", params.toString());
            } catch (Exception e) {
                Logger2.error(e);
            }

            if (targetClazz != null) {
                // The menu action goes to the nearest page above the target, the one directly
                // uncovered by going back.
                if(menuAction != null && pageAbove != null) {
                    pageAbove.handleMenuAction(menuAction, context);
                }
                PageContext pageContext = new PageContext();
                // Passes the number of entries walked, top through target inclusive, under key 4
                // to the launched page.
                pageContext.putInt(4, count);
                PageLauncher.launch(fromPage, targetClazz, pageContext);
                result = true;
            }
        }
        return result;
    }
    /**
     * Only UrlPage instances can match. When both url and page2 are non-empty, both must equal the
     * page's values; when just one is non-empty, only that one is compared; when both are empty,
     * the result is false.
     */
    public static final boolean matchesPage(@NonNull ActivityKey page1, String page2, String url) {
        if(page1 instanceof UrlPage) {
            UrlPage fromPage = (UrlPage) page1;
            if (!TextUtils.isEmpty(page2) && !TextUtils.isEmpty(url)) {
                return url.equals(fromPage.getUrl())
                        && page2.equals(fromPage.getPageId());
            } else if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(page2)) {
                return url.equals(fromPage.getUrl());
            } else if (!TextUtils.isEmpty(page2) && TextUtils.isEmpty(url)) {
                return page2.equals(fromPage.getPageId());
            }
        }
        return false;
    }

    /**
     * Unlike backTo, this launches the class of the entry just below the matched page and counts
     * one entry more. For [A, B, C] with B matching, count becomes 2 at B, then 3, and A's class
     * is launched. A match on the bottom entry (i == 0) launches nothing and returns false.
     */
    public static boolean backToPageIndex(ActivityKey fromPage, String page, NavigationActions.MenuAction menuAction, PageContext context, PageMatcher callback) {
        boolean result = false;

        if (!TextUtils.isEmpty(page) && fromPage != null) {
            List<ChatItem> list = ItemRepository.getPageStack();
            if (list == null) {
                return result;
            }
            int from = list.size() - 1;
            Class<?> targetClazz = null;
            int count = 0;
            ActivityKey targetPage = null;
            for (int i = from; i >= 0; i--) {
                count++;
                ActivityKey page1 = ((PageRecord) list.get(i)).getPage();
                if (callback != null && callback.matches(page, page1)) {
                    if (i > 0) {
                        count++;
                        targetClazz = ((PageRecord) list.get(i - 1)).getPage().getClass();
                        targetPage = page1;
                    }
                    break;
                }
            }

            if (targetClazz != null) {
                // Here the menu action goes to the matched page itself, not to a page above it.
                if(targetPage != null && menuAction != null) {
                    targetPage.handleMenuAction(menuAction, context);
                }
                PageContext pageContext = new PageContext();
                pageContext.putInt(4, count);
                Logger2.debug("AmapPage", "startPage index=" + count);
                PageLauncher.launch(fromPage, targetClazz, pageContext);
                result = true;
            }
        }
        return result;
    }
}
