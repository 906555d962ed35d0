package com.valdevia.ajx3.views;

import android.content.Context;

import com.autonavi.minimap.ajx3.widget.AjxView;

/**
 * An AJX view that is not a page (the floating window's content): loaded with its path, data and
 * a tag naming its host, and destroyed with its host.
 */
public class AmapAjxView extends AjxView {
    public String tag;
    public boolean destroyed;

    public AmapAjxView(Context context) {
        super(context);
    }

    public void load(String path, Object data, String tag) {
        this.tag = tag;
        load(path, data);
    }

    public void destroy() {
        destroyed = true;
        pageHide(false);
        removeAllViews();
    }
}
