package unnamed;

/**
 * Tells page URLs (PageUrlConstants.URL_PREFIX) from others.
 */
public class PageUrlUtil {

    public static boolean isPageUrl(String url) {
        return url != null && url.startsWith(PageUrlConstants.URL_PREFIX);
    }
}
