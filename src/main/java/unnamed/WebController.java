/*
 * Declares web view navigation, a JavaScript switch, HTML loading with a base URL, named
 * JavaScript bridges and stopping loads.
 */
package unnamed;

public interface WebController {
    boolean canGoBack();

    boolean goBack();

    void goBackOrForward(int steps);

    void setJsEnabled(boolean enabled);

    void loadHtml(String html, String baseUrl);

    void addJsBridge(String name, JsCallback jscallback);

    void stopLoading();
}
