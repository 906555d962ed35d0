package com.autonavi.minimap.ajx3.widget.property;

import android.view.View;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AJX engine's base of a view's attribute handler: the view, its page context,
 * and the attributes no subclass handled, kept by name.
 */
public class BaseProperty<T extends View> {
    public final T mView;
    public final IAjxContext mAjxContext;
    public final Map<String, Object> attributes = new HashMap<>();

    public BaseProperty(T view, IAjxContext ajxContext) {
        this.mView = view;
        this.mAjxContext = ajxContext;
    }

    public void updateAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
