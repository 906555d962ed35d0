/*
 * Serves as the splash screen's root view: a ConstraintLayout that answers SplashLayer requests
 * with itself. Each constructor passes its arguments to the matching ConstraintLayout constructor
 * and then calls setupLayout with the context.
 */
package com.valdevia.component.manager.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.SplashLayer;

public class SplashLayerManager extends ConstraintLayout implements SplashLayer {
    public SplashLayerManager(@NonNull Context context) {
        super(context);
        this.setupLayout(context);
    }

    public SplashLayerManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setupLayout(context);
    }

    public SplashLayerManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setupLayout(context);
    }

    /**
     * The level is ignored; every level returns this same view, the one getView also returns.
     */
    @Override
    public ViewGroup getViewAt(int level) {
        return this;
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    public final void setupLayout(Context appCtx){
    }
}
