package com.autonavi.minimap.ajx3.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.autonavi.minimap.ajx3.context.IAjxContext;

/**
 * Stand-in for the AJX engine's page view. No script runs: it is a real, empty view that keeps
 * the url it was loaded with and its data, gives a page context whose script path is that url,
 * and records whether the page is shown.
 */
public class AjxView extends FrameLayout {
    public String url;
    public Object data;
    public boolean shown;
    public Object lastShowData;
    public final IAjxContext ajxContext = new IAjxContext() {
        @Override
        public String getJsPath() {
            return url;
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
    }

    public void pageHide(boolean activityPaused) {
        shown = false;
    }
}
