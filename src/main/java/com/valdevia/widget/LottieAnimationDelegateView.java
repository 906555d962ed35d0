package com.valdevia.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.ServiceLocator;
import unnamed.ViewOperations;

/**
 * Holds an animation view made by the app's ViewOperations, which loads and plays it (its tag
 * names the animation): callers drive the child through ViewOperations and show or hide this one.
 */
public class LottieAnimationDelegateView extends FrameLayout {
    public final View childView;

    public LottieAnimationDelegateView(Context context) {
        super(context);
        childView = ServiceLocator.getService(ViewOperations.class).createView();
        addView(childView);
    }

    public View getChildView() {
        return childView;
    }
}
