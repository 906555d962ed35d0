/*
 * Four constants classify a page: unknown, AJX3, web view or native download.
 */
package unnamed;

public enum PageType {
    UNKNOWN_PAGE,
    AJX3_PAGE,
    WEB_VIEW_PAGE,
    NATIVE_DOWNLOAD_PAGE;

    private PageType() {
    }
}
