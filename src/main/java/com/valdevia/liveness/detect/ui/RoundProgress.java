/*
 * Draws a circular progress ring: a full background circle in one colour, with an arc in another
 * colour laid over it that runs clockwise from the top. The colours and ring width are read from
 * XML attributes once, at construction. onSizeChanged derives the radius and drops the cached arc
 * bounds, and onDraw rebuilds those bounds lazily before painting. setProgress repaints at once,
 * while setMax only takes effect at the next redraw.
 */
package com.valdevia.liveness.detect.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valdevia.liveness.detect.R;

public class RoundProgress extends View {
    public Paint bgPaint; // 背景圆环画笔
    public Paint progressPaint; // 进度画笔
    public RectF arcRect;
    public int bgColor; // 背景颜色
    public int progressColor; // 进度条颜色
    public int viewWidth; // 控件宽
    public int viewHeight; // 控件高

    /**
     * 半径
     */
    public float radius = 200;

    /**
     * 当前进度 
     */
    public int progress = 0;

    /**
     * 最大进度 
     */
    public int max = 100;

    /**
     * 环宽 
     */
    public float strokeWidth = 10;

    public RoundProgress(Context context) {
        this(context, null);
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The radius is inset by the full stroke width so the ring stays inside the view; for a
        // 300x200 view with a 10px stroke, the radius is 200/2 - 10 = 90.
        radius = Math.min(w, h) / 2f - strokeWidth;
        // Clearing this makes the next onDraw recompute the arc bounds for the new size and
        // radius.
        arcRect = null;
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgress);

        bgColor = array.getColor(R.styleable.RoundProgress_roundBgColor, Color.GRAY);
        progressColor = array.getColor(R.styleable.RoundProgress_roundProgressColor, Color.BLUE);

        // The fallback of 5 is in pixels, not dp. The value is copied into both paints below, so
        // changing strokeWidth later does not restyle the ring.
        strokeWidth = array.getDimension(R.styleable.RoundProgress_roundWidth, 5);
        array.recycle();
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE); // 画笔是线条形式
        bgPaint.setStrokeWidth(strokeWidth); // 线条宽度
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE); // 画笔是线条形式
        progressPaint.setStrokeWidth(strokeWidth); // 线条宽度
        // Rounded caps make each end of the arc extend half a stroke past the swept angle.
        progressPaint.setStrokeCap(Paint.Cap.ROUND); // 设置粗笔首形式
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The arc bounds are built at the first draw after each size change, from the current
        // radius, and centred in the view.
        if (arcRect == null) {
            arcRect = new RectF();
            int diameter =(int)(radius * 2);
            int left = (viewWidth - diameter) / 2;
            int top = (viewHeight - diameter) / 2;
            // With radius 90 in a 300x200 view, the bounds are (60, 10, 240, 190), the same circle
            // that drawCircle strokes.
            arcRect.set(left, top, left + diameter, top + diameter);
        }

        // Float division keeps partial sweeps: progress 25 of max 100 gives 90 degrees, and the
        // -90 below starts the arc at twelve o'clock.
        float sweep = (float) progress / max * 360f;
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, bgPaint);
        canvas.drawArc(arcRect, -90, sweep, false, progressPaint);

    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate(); // 刷新界面
    }

    public void setMax(int max) {
        this.max = max;
    }
}
