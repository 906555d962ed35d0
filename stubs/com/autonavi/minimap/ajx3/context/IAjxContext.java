package com.autonavi.minimap.ajx3.context;

import android.graphics.Bitmap;
import android.view.View;

import com.autonavi.minimap.ajx3.core.EventInfo;

/**
 * Stand-in for the AJX engine's page context: the path of the page's script, the page that owns
 * it, the ids of its views (DomTree) and their snapshots (JsContext), and events sent to the
 * script.
 */
public interface IAjxContext {
    String getJsPath();

    Object getJsPage();

    DomTree getDomTree();

    JsContext getJsContext();

    void invokeJsEvent(EventInfo event);

    interface DomTree {
        long getNodeId(View view);
    }

    interface JsContext {
        /** A picture of the view with that node id, or null when there is none. */
        Bitmap snapShotFromNodeID(String nodeId);
    }
}
