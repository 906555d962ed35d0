package unnamed;

import android.view.View;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

/**
 * The layers the main screen offers the pages (from JS): setLayerView shows content in layer 0
 * (bottom), 1 (custom), 2 (full-screen panel) or 3 (status-bar spacer), applyLayerAction takes it
 * away; exitPage asks the components to close a page stack; the JS callback gets screenshots.
 */
public interface MapActivity {
    void setLayerView(int layerType, View content);

    void applyLayerAction(int layerType);

    void exitPage(String pageName);

    void setJsCallback(JsFunctionCallback callback);
}
