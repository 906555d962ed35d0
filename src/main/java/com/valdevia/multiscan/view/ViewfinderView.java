/*
 * Animates a scan-line bitmap sweeping downward in a loop across a band that runs from scanTop to
 * bottomOffset above the view's bottom, clipped to that band. onSizeChanged records the size,
 * builds the clip rect and a width-stretched bitmap, and restarts the animator. setScanRange
 * restarts the animator with the new band, and attaching and detaching start and stop it. onDraw
 * depends on the clip rect made in onSizeChanged.
 */
package com.valdevia.multiscan.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.autonavi.minimap.common.R;

import unnamed.DecodeOptions;

public final class ViewfinderView extends View {
    // 扫描线位图与当前位置
    public Bitmap scanBitmap;
    public int scanLineY = 0;

    // 尺寸与边距
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int scanTop = 0;
    public int bottomOffset = 0;

    // 绘图对象
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Rect clipRect;
    public ValueAnimator anim;
    public DecodeOptions scanConfig;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateScanLine(ValueAnimator animation) {
        // Each tick stores the new top of the line and schedules a redraw that reads it.
        scanLineY = (int) animation.getAnimatedValue();
        postInvalidate();
    }

    /** 加载并缩放扫描线位图 */
    public final void loadScanBitmap() {
        Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.pic_scan);
        // Only the width is stretched to the view; scaleY works out to 1, so the bitmap keeps its
        // height.
        float scaleX = (float) viewWidth / original.getWidth();
        float scaleY = (float) original.getHeight() / original.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        scanBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
        // updateAnimation does nothing until the view is attached; onAttachedToWindow then starts
        // the animator with the current band.
        updateAnimation();
    }

    /** 设置外部可配置的扫描区域 */
    public void setScanRange(int scanTop, int bottomOffset) {
        this.scanTop = scanTop;
        this.bottomOffset = bottomOffset;
        updateAnimation();
    }

    public void startAnimation() {
        // A running animator keeps its old range, so range changes go through updateAnimation,
        // which stops it first.
        if (anim != null) return;
        // 扫码线的开始结束
        anim = ValueAnimator.ofInt(scanTop, viewHeight - bottomOffset);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setDuration(3000);
        anim.addUpdateListener(this::updateScanLine);
        anim.start();
    }

    public final void updateAnimation() {
        if (!isAttachedToWindow()) {
            return;
        }
        if (anim != null) {
            stopAnimation();
        }
        startAnimation();
    }

    public void stopAnimation() {
        if (anim == null) {
            return;
        }
        // Listeners are removed first so neither cancel nor end can push one more value into
        // scanLineY.
        anim.removeAllUpdateListeners();
        anim.cancel();
        anim.end();
        anim = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        clipRect.top = scanTop;
        clipRect.bottom = viewHeight - bottomOffset;
        clipRect.left = 0;
        clipRect.right = viewWidth;
        if (scanConfig != null && scanConfig.isClearBackground()) {
            clearPaint.setColor(0x00000000);
            canvas.drawRect(0, 0, viewWidth, viewHeight, clearPaint);
        }
        // Before the first tick, scanLineY is 0, so the line is placed at the top of the band.
        if (scanLineY <= 0) {
            scanLineY = clipRect.top;
        }

        canvas.save();
        canvas.clipRect(clipRect);
        drawScanBitmap(canvas);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        clipRect = new Rect(0, 0, w, h);
        loadScanBitmap();
    }

    public final void drawScanBitmap(Canvas canvas) {
        if (scanBitmap != null) {
            canvas.drawBitmap(scanBitmap, 0, scanLineY, bitmapPaint);
        }
    }

    public void setScanConfig(DecodeOptions scanConfig) {
        this.scanConfig = scanConfig;
    }
}
