package com.valdevia.widget.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.AlertController;
import unnamed.DialogClickListener;

/**
 * An alert shown inside a page (in the page stack's alert layer): a title, a message or a list,
 * and up to two buttons, over a dimmed background. AlertController fills it from its layout; it
 * opens with an animation when attached. A touch outside the panel closes it when allowed.
 */
public class AlertViewNew extends FrameLayout {
    public AlertController controller;
    public boolean cancelable;
    public boolean canceledOnTouchOutside;

    public AlertViewNew(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#80000000"));
        setClickable(true);
        controller = new AlertController(context, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        controller.startAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && canceledOnTouchOutside && !isOnPanel(event)) {
            dismiss();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public final boolean isOnPanel(MotionEvent event) {
        View panel = controller.parentPanel;
        if (panel == null) {
            return false;
        }
        Rect bounds = new Rect();
        panel.getHitRect(bounds);
        return bounds.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * Takes the alert off the screen.
     */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Collects the alert's texts and listeners; build makes the alert.
     */
    public static class Builder {
        public final AlertController.Builder params;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;

        public Builder(Context context) {
            params = new AlertController.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            params.message = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.positiveText = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogClickListener listener) {
            params.neutralText = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public AlertViewNew build() {
            AlertViewNew view = new AlertViewNew(params.context);
            view.cancelable = cancelable;
            view.canceledOnTouchOutside = canceledOnTouchOutside;
            params.apply(view.controller);
            view.controller.installContent();
            return view;
        }
    }
}
