/*
 * Shows a captured frame and lays a tappable marker over the centre of each detected barcode's
 * bounding box. setResultData stores the barcodes, bitmap and target size. updateView then shows
 * the bitmap, clears old markers and, unless the config version is "1", calls showPoints, which
 * scales box coordinates from bitmap pixels into the view area. Marker sizes and colours come from
 * a DecodeOptions config that loadConfig converts from dp whenever setScanConfig is called. The
 * listener receives a tapped value, a cancel at the start of each drawing pass, and a no-result
 * signal.
 */
package com.valdevia.multiscan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.autonavi.minimap.common.R;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

import unnamed.DecodeOptions;
import unnamed.DensityUtil;

public class ScanResultPointView extends FrameLayout {
    public ImageView resultImage;
    public FrameLayout resultContainer;
    public Bitmap bitmap;
    public List<Barcode> barcodes;
    public Size imageSize;
    public OnResultPointClickListener clickListener;
    public int cornerRadius;
    public int pointSize;
    public int strokeWidth;
    public int strokeColor;
    public int fillColor;
    public DecodeOptions scanConfig;

    public ScanResultPointView(Context context) {
        this(context, null);
    }

    public ScanResultPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanResultPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The config's sizes are in dp. Zero sizes and empty colours fall back to the defaults below.
     */
    public final void loadConfig() {
        // Without a config, the size and colour fields keep their previous values, which start at
        // 0; updateView installs a default config before any markers are drawn.
        if (scanConfig == null) return;
        cornerRadius = DensityUtil.dip2px(this.getContext(), scanConfig.getCornerRadius());
        // 每个结果点大小
        pointSize = DensityUtil.dip2px(this.getContext(), scanConfig.getPointSize());
        // 背景框宽度
        strokeWidth = DensityUtil.dip2px(this.getContext(), scanConfig.getStrokeWidth());
        String bgColor = scanConfig.getFillColor();
        String frameColor = scanConfig.getStrokeColor();
        // 每个结果点的大小
        if (pointSize == 0) {
            pointSize = DensityUtil.dip2px(this.getContext(), 40);
        }
        // 每个结果点的圆角大小
        if (cornerRadius == 0) {
            cornerRadius = DensityUtil.dip2px(this.getContext(), 40);
        }
        // 描边宽度
        if (strokeWidth == 0) {
            strokeWidth = DensityUtil.dip2px(this.getContext(), 2);
        }
        // 设置背景颜色
        if (!TextUtils.isEmpty(bgColor)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // malformed config colour fails here.
            fillColor = Color.parseColor(bgColor);
        } else {
            fillColor = Color.parseColor("#176AF0");
        }
        // 设置边框颜色
        if (!TextUtils.isEmpty(frameColor)) {
            strokeColor = Color.parseColor(frameColor);
        } else {
            strokeColor = Color.parseColor("#FFFFFF");
        }
    }

    public void clearResults() {
        resultContainer.setVisibility(GONE);
        resultContainer.removeAllViews();
    }

    public final void showPoints() {
        if (clickListener != null) {
            // Tells the listener that any previous selection is void before new markers are drawn.
            clickListener.onCancel();
        }
        // 创建原始变换矩阵
        Matrix scaleMatrix = new Matrix();
        int barcodeSize = barcodes.size();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int handledWidth = imageSize.getWidth();
        // Padding is subtracted so coordinates map into the content area of imageSize rather than
        // the whole size.
        handledWidth = handledWidth - getPaddingLeft() - getPaddingRight();
        int handledHeight = imageSize.getHeight();
        handledHeight = handledHeight - getPaddingTop() - getPaddingBottom();
        float deltaX = 0;
        float deltaY = 0;
        // fit_center
        float scale;
        // 目标区域比图片尺寸大或相等
        if (bitmapWidth * handledHeight > handledWidth * bitmapHeight) {
            scale = ((float) handledHeight) / (float) bitmapHeight;
            deltaX = (handledWidth - (float) bitmapWidth * scale) * 0.5f;
        } else {
            scale = ((float) handledWidth) / (float) bitmapWidth;
            deltaY = (handledHeight - (float) bitmapHeight * scale) * 0.5f;
        }
        // The matrix only scales; the centring offsets are added later, when each marker is
        // placed.
        scaleMatrix.setScale(scale, scale);
        for (int x = 0; x < barcodeSize; x++) {
            Barcode barcode = barcodes.get(x);
            Rect rect = barcode.getBoundingBox();
            // Barcodes without a bounding box get no marker.
            if (rect == null) continue;
            RectF sFaceRectF = new RectF(rect);
            RectF vFaceRectF = new RectF();
            scaleMatrix.mapRect(vFaceRectF, sFaceRectF);
            // Continuing the example, a box centred at (500, 1000) in the bitmap maps to (540,
            // 1080), and the marker centre lands at (540, 960); the setX and setY calls below
            // subtract half the marker size so the marker is centred there.
            int px = (int) vFaceRectF.centerX();
            int py = (int) vFaceRectF.centerY();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.multi_scan_result_point_item_view, null);
            RelativeLayout rlRoot = view.findViewById(R.id.rl_root);
            ImageView ivPointBg = view.findViewById(R.id.iv_point_bg);
            ImageView ivPointArrow = view.findViewById(R.id.iv_point_arrow);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pointSize, pointSize);
            rlRoot.setLayoutParams(layoutParams);
            rlRoot.setX(px + deltaX - (float) pointSize / 2);
            rlRoot.setY(py + deltaY - (float) pointSize / 2);
            // 创建 GradientDrawable 实例
            GradientDrawable gradientDrawable = new GradientDrawable();
            // 设置圆角矩形
            gradientDrawable.setCornerRadius(cornerRadius);
            // 设置矩形形状
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // 设置外边框（粗细和颜色）
            gradientDrawable.setStroke(strokeWidth, strokeColor);
            // 设置内部填充颜色
            gradientDrawable.setColor(fillColor);
            // 将 GradientDrawable 应用到 ImageView
            ivPointBg.setImageDrawable(gradientDrawable);
            ViewGroup.LayoutParams bgParams = ivPointBg.getLayoutParams();
            bgParams.height = pointSize;
            bgParams.width = pointSize;
            ivPointBg.setLayoutParams(bgParams);
            // Every marker shows the arrow, at half the marker size, only when more than one
            // barcode was detected.
            if (barcodes.size() > 1) {
                ViewGroup.LayoutParams arrowParam = ivPointArrow.getLayoutParams();
                arrowParam.height = pointSize / 2;
                arrowParam.width = pointSize / 2;
                ivPointArrow.setLayoutParams(arrowParam);
                ivPointArrow.setVisibility(VISIBLE);
            } else {
                ivPointArrow.setVisibility(GONE);
            }
            ivPointBg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener == null) return;
                    // The barcode is captured per loop iteration, so each marker reports its own
                    // display value.
                    clickListener.onResultClick(barcode.getDisplayValue());
                }
            });
            resultContainer.addView(view);
        }
        // If every box was null, the listener gets onNoResult; without a listener, the empty
        // container is still made visible.
        if (resultContainer.getChildCount() <= 0 && clickListener != null) {
            clickListener.onNoResult();
        } else {
            resultContainer.setVisibility(VISIBLE);
        }
    }

    public void setResultData(List<Barcode> barcodeList, Bitmap bitmap, Size imageSize) {
        this.barcodes = barcodeList;
        this.bitmap = bitmap;
        this.imageSize = imageSize;
        updateView();
    }

    public final void updateView() {
        resultImage.setImageBitmap(bitmap);
        // Old markers are removed before the empty check, so a new empty result never leaves stale
        // markers behind.
        clearResults();
        if (barcodes == null || barcodes.isEmpty()) {
            if (clickListener != null) {
                clickListener.onNoResult();
            }
        } else {
            if (scanConfig == null) {
                setScanConfig(new DecodeOptions.Builder().build());
            }
            // Config version "1" shows only the bitmap, with no markers.
            if (!"1".equals(scanConfig.getVersion())) {
                showPoints();
            }
        }
    }

    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.multi_scan_result_point_view, this);
        resultImage = view.findViewById(R.id.iv_show_result);
        resultContainer = view.findViewById(R.id.fl_result_point_root);
    }

    public void setOnResultPointClickListener(OnResultPointClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Sizes and colours are resolved immediately, so a config set after setResultData affects only
     * later drawing passes.
     */
    public void setScanConfig(DecodeOptions scanConfig) {
        this.scanConfig = scanConfig;
        loadConfig();
    }

    public interface OnResultPointClickListener {
        void onResultClick(String resultText);

        void onCancel();

        void onNoResult();
    }
}
