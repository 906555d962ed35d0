package com.valdevia.ajx3.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import unnamed.PagProperty;
import unnamed.PagService;
import unnamed.ServiceLocator;

/**
 * The AJX <pag> element: a frame around the PAG service's view, driven by its PagProperty.
 * Pausing keeps the frame it stopped at; resuming plays on from it; cancelling rests on frame 0.
 */
public class Ajx3Pag extends FrameLayout {
    public final View childView;
    public final PagProperty property;
    public int pausedFrame;

    public Ajx3Pag(Context context, IAjxContext ajxContext) {
        super(context);
        childView = createChildView(context);
        addView(childView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        property = new PagProperty(this, ajxContext);
    }

    /**
     * The PAG service's view; where libpag's native library can't load (as on the JVM) an empty
     * view takes its place, which the service ignores, so every load reports its error.
     */
    public static View createChildView(Context context) {
        try {
            return service().createView();
        } catch (LinkageError e) {
            return new View(context);
        }
    }

    public static PagService service() {
        return ServiceLocator.getService(PagService.class);
    }

    public View getChildView() {
        return childView;
    }

    public void playAnimation() {
        service().playFromFrame(childView, 0);
    }

    public void pauseAnimation() {
        pausedFrame = service().pauseAndGetFrame(childView);
    }

    public void resumeAnimation() {
        service().replayFromFrame(childView, pausedFrame);
    }

    public void cancelAnimation() {
        pausedFrame = 0;
        service().pauseAtFrame(childView, 0);
    }

    public boolean isPlaying() {
        return service().isPlaying(childView);
    }
}
