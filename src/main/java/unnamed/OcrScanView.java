/*
 * Inflates a scan layout into a container and wraps its SurfaceView, tracking surface readiness
 * and size through SurfaceHolder callbacks. Each surface change stores the new size, recomputes
 * the view matrix from that size and the rotation field, then notifies the listener, so the
 * transform always uses the latest dimensions. The aspect ratio comes from the screen, not from
 * the surface.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.minimap.common.R;

public class OcrScanView {

    public final SurfaceHolder holder;
    public final SurfaceView surfaceView;
    public SurfaceListener listener;
    /**
     * Screen width over height, for example 1080 by 2400 pixels gives 0.45.
     */
    public float aspectRatio; //宽高比
    public int surfaceHeight;
    public int surfaceWidth;
    public int rotation;

    public boolean surfaceReady = false;

    public OcrScanView(Context context, ViewGroup container) {
        // create view from layout
        final View view = View.inflate(context, R.layout.ajx_ocr_scan_layout, container);
        surfaceView = view.findViewById(R.id.ocr_surfaceView);

        // get full screen size
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        aspectRatio = (float) metrics.widthPixels / metrics.heightPixels;

        // get surface holder and listen for surface changes
        holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            // Order matters: applyTransform reads the size that setSize has just stored, and the
            // listener sees the transform already applied.
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                setSize(width, height);
                applyTransform();
                fireListener();
            }

            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;

            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                // A zero size marks that no surface is present; readiness is cleared along with
                // it.
                setSize(0, 0);
                surfaceReady = false;
            }
        });
    }

    /**
     * Calls the listener without a null check, so setListener must run before the surface first
     * changes.
     */
    public final void fireListener() {
        listener.onSurfaceUpdated();
    }

    public static interface SurfaceListener {
        void onSurfaceUpdated();
    }

    public void setListener(SurfaceListener listener) {
        this.listener = listener;
    }


    public int getSurfaceWidth(){
        return surfaceWidth;
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    public SurfaceHolder getHolder() {
        return holder;
    }

    public Class<?> getHolderType() {
        return SurfaceHolder.class;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public final void applyTransform() {
        Matrix matrix = new Matrix();
        // 270 % 180 is also 90, so this branch covers 90 and 270, while -90 % 180 is -90 in Java
        // and is not caught here. For 180 the pivot uses integer halves, e.g. 1080 by 1920 turns
        // about (540, 960); any other value keeps the identity matrix.
        if (rotation % 180 == 90) {
            int viewWidth = getSurfaceWidth();
            int viewHeight = getSurfaceHeight();
            float[] src = {0, 0, viewWidth, 0, 0, viewHeight, viewWidth, viewHeight};
            // For 90, the corners map top-left to bottom-left, top-right to top-left, bottom-left
            // to bottom-right and bottom-right to top-right; 270 maps them the opposite way round.
            // Both are stretched into the same width-by-height box.
            float[] dst =
                    rotation == 90
                            ? new float[]{0, viewHeight, 0, 0, viewWidth, viewHeight, viewWidth, 0}
                            : new float[]{viewWidth, 0, viewWidth, viewHeight, 0, 0, 0, viewHeight};
            matrix.setPolyToPoly(src, 0, dst, 0, 4);
        } else if (rotation == 180)
            matrix.postRotate(180, getSurfaceWidth() / 2, getSurfaceHeight() / 2);
        // A SurfaceView has no content transform: the matrix turns how the view is drawn.
        surfaceView.setAnimationMatrix(matrix);
    }

    public final void setSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }
}
