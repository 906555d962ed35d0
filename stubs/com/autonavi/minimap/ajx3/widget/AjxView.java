package com.autonavi.minimap.ajx3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.EventInfo;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AJX engine's page view. No script runs: it is a real, empty view that keeps
 * the url it was loaded with, its data and its page, gives a page context whose script path is
 * that url (with ids and snapshots for its views and a record of the events sent to the script),
 * and records whether the page is shown.
 */
public class AjxView extends FrameLayout {
    public String url;
    public Object data;
    public Object page;
    public boolean shown;
    public Object lastShowData;
    /** The flag of the last show. */
    public boolean lastShowResumed;
    public final List<EventInfo> jsEvents = new ArrayList<>();
    public final Map<View, Long> nodeIds = new IdentityHashMap<>();
    public final IAjxContext ajxContext = new IAjxContext() {
        @Override
        public String getJsPath() {
            return url;
        }

        @Override
        public Object getJsPage() {
            return page;
        }

        @Override
        public DomTree getDomTree() {
            return view -> {
                Long id = nodeIds.get(view);
                if (id == null) {
                    id = (long) nodeIds.size() + 1;
                    nodeIds.put(view, id);
                }
                return id;
            };
        }

        @Override
        public JsContext getJsContext() {
            return nodeId -> {
                for (Map.Entry<View, Long> entry : nodeIds.entrySet()) {
                    View view = entry.getKey();
                    if (String.valueOf(entry.getValue()).equals(nodeId) && view.getWidth() > 0 && view.getHeight() > 0) {
                        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                        view.draw(new Canvas(bitmap));
                        return bitmap;
                    }
                }
                return null;
            };
        }

        @Override
        public void invokeJsEvent(EventInfo event) {
            jsEvents.add(event);
        }
    };

    public AjxView(Context context) {
        super(context);
    }

    public void load(String url, Object data) {
        this.url = url;
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public IAjxContext getAjxContext() {
        return ajxContext;
    }

    /** resumed: shown again without having been covered; data: what the page is given on show. */
    public void pageShow(boolean resumed, Object data) {
        shown = true;
        lastShowData = data;
        lastShowResumed = resumed;
    }

    public void pageHide(boolean activityPaused) {
        shown = false;
    }
}
