/*
 * Overlay window that shows an AJX view over other apps, lets the user drag it and snaps it to one
 * side of the screen. The constructor parses a JSON config, then creates the WindowManager layout
 * parameters, then builds the view; view setup needs both of the earlier steps. showAt or
 * showFromConfig then attaches the window. Touches on the root view either move the window or, if
 * the finger barely moved, reach the AJX view as a tap. Positions are saved through
 * FloatingWindowPositionStore and reused by the next parseConfig, and open brings the app forward
 * before launching a web or AJX page.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.common.R;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.ajx3.views.AmapAjxView;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.webivew.page.WebViewPage;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatingWindow {

    /**
     * Values read from the JSON config: page path, data, size in dp and start position in pixels.
     */
    public class WindowConfig {
        public String path;
        public String data;
        public int width;
        public int height;
        public int positionX;
        public int positionY;
    }

    /**
     * Gaps in pixels kept between the window and the screen edges; all of them start at zero.
     */
    public class Margins {
        public int left;
        public int right;
        public int top;
        public int bottom;
    }

    public Context context;
    public WindowConfig config;
    public View rootView;
    public FrameLayout rootLayout;
    public AmapAjxView ajxView;
    /**
     * Tracks whether rootView is added to the WindowManager, so showAt and destroy remove it only
     * when it is there.
     */
    public boolean isAttached;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, or -1 before any touch.
     */
    public int touchDownX = -1;
    public int touchDownY = -1;
    public int screenWidth;
    public int screenHeight;
    /**
     * Set once a move leaves the tap zone, and cleared on ACTION_UP.
     */
    public boolean isDragging;
    public Margins margins = new Margins();
    public WindowManager windowManager;

    public FloatingWindow(Context context, String config) {
        this.context = context;
        this.config = parseConfig(config);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_app_floating_window, null);
        initLayoutParams();
        initView();
    }

    public boolean isAttached() {
        return isAttached;
    }

    public final void initLayoutParams() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        layoutParams = createLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    }

    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // the older system alert type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection deprecation
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window is not focusable and not touch-modal, so keys go to the app below and touches
        // outside the window pass through to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        return layoutParams;
    }

    /**
     * Takes dp, converts them to pixels and resizes ajxView, reusing its layout params when it
     * already has some.
     */
    public final void setSize(int width, int height) {
        int w = DimensionUtils.dipToPixel(width);
        int h = DimensionUtils.dipToPixel(height);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ajxView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(w, h);
        } else {
            layoutParams.width = w;
            layoutParams.height = h;
        }
        ajxView.setLayoutParams(layoutParams);
    }

    /**
     * Resizes, then snaps to a side again, since the right-side x depends on the window's width,
     * and then clamps into the margins.
     */
    public void setSizeAndSnap(int width, int height) {
        setSize(width, height);
        snapToHorizontalEdge();
        clampPosition();
    }

    public void showFromConfig() {
        showAt(this.config.positionX, this.config.positionY);
    }

    /**
     * Width and height wrap the content, and an attached window is removed and re-added so the new
     * params take effect. The stored position is the x and y passed in, not the snapped x.
     */
    public void showAt(int x, int y) {
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = x;
        layoutParams.y = y;
        snapToHorizontalEdge();
        if (isAttached) {
            windowManager.removeView(rootView);
        }
        windowManager.addView(rootView, layoutParams);
        isAttached = true;
        FloatingWindowPositionStore.savePosition(x, y);
    }

    /** The x that puts the window's right side at the right margin. */
    private int rightEdgeX() {
        return screenWidth - rootLayout.getMeasuredWidth() - margins.right;
    }

    /**
     * The left half of the screen goes to the left margin, anything else to screenWidth - the
     * window's width - margins.right. With screenWidth 1080 and x 400 the result is margins.left.
     * This only changes layoutParams.
     */
    public final void snapToHorizontalEdge() {
        if (screenWidth / 2 > layoutParams.x) {
            layoutParams.x = margins.left;
        } else {
            // Measured here, as the window may not have been laid out yet.
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            layoutParams.x = rightEdgeX();
        }
    }

    public final void initView() {
        // Screen size is read before any snapping or clamping, since both depend on it.
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        rootLayout = (FrameLayout) rootView.findViewById(R.id.fl_root);
        ajxView = new AmapAjxView(context);
        ajxView.load(config.path, config.data, "AppFloatingWindow");
        // ajxView is sized before it is added to rootLayout, so it joins with its final layout
        // params.
        setSize(config.width, config.height);
        rootLayout.addView(ajxView);
        setupTouchListener();
    }

    public final void recordTouchDown(MotionEvent event) {
        touchDownX = (int) event.getRawX();
        touchDownY = (int) event.getRawY();
    }

    public final void setupTouchListener() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event, so the window receives the whole gesture
                // from down through up.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        recordTouchDown(event);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        onTouchMove(event);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        onTouchUp(event);
                        break;
                    }
                }
                return true;
            }
        });
    }

    public final void onTouchMove(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        if (!isDragging) {
            // A move counts as a drag only once it leaves a box of half the window's size each way
            // around the down point. Example: a 200x100 window touched at (500, 500) stays put at
            // (550, 520). At (620, 520) it starts dragging and moves to x 520, y 470, so the
            // finger sits at the window's center.
            if (Math.abs(x - touchDownX) < rootLayout.getMeasuredWidth() / 2
                    && Math.abs(y - touchDownY) < rootLayout.getMeasuredHeight() / 2) {
                isDragging = false;
                return;
            }
        }
        isDragging = true;
        layoutParams.x = x - rootLayout.getMeasuredWidth() / 2;
        layoutParams.y = y - rootLayout.getMeasuredHeight() / 2;
        clampPosition();
    }

    public final void onTouchUp(MotionEvent event) {
        if (ajxView == null) {
            return;
        }
        // Only a gesture that never became a drag is forwarded as a tap.
        if (!isDragging) {
            TouchEventHelper.dispatchTap(event, ajxView);
        }
        int x = (int) event.getRawX();
        // The side is chosen by where the finger lifted, not by the window's left edge as in
        // snapToHorizontalEdge.
        if (screenWidth / 2 > x) {
            layoutParams.x = margins.left;
        } else {
            layoutParams.x = rightEdgeX();
        }
        FloatingWindowPositionStore.savePosition(layoutParams.x, layoutParams.y);
        clampPosition();
        isDragging = false;
    }

    /**
     * Keeps y within [margins.top, screenHeight - margins.bottom] and x within [margins.left,
     * screenWidth - the window's width - margins.right]. It then applies layoutParams, so every
     * position change must pass through here to reach the screen.
     */
    public final void clampPosition() {
        //垂直范围限制在范围内
        if (layoutParams.y < margins.top) {
            layoutParams.y = margins.top;
        } else if (layoutParams.y > screenHeight - margins.bottom) {
            layoutParams.y = screenHeight - margins.bottom;
        }
        //水平方向限制不超出屏幕
        if (layoutParams.x < margins.left) {
            layoutParams.x = margins.left;
        } else if (layoutParams.x > rightEdgeX()) {
            layoutParams.x = rightEdgeX();
        }
        windowManager.updateViewLayout(rootLayout, layoutParams);
    }

    public void destroy() {
        // ajxView is nulled below, so a second call returns here and does nothing.
        if (ajxView == null) {
            return;
        }
        ajxView.destroy();
        ajxView = null;
        if (isAttached) {
            windowManager.removeView(rootView);
        }
        context = null;
        isAttached = false;
    }

    public final WindowConfig parseConfig(String config) {
        WindowConfig windowConfig = new WindowConfig();
        // getString and getInt throw on a missing or mistyped key. The fields after the failing
        // one then keep their defaults, and the saved position is not applied.
        try {
            JSONObject jsonObject = new JSONObject(config);
            windowConfig.path = jsonObject.getString("path");
            windowConfig.data = jsonObject.getString("data");
            windowConfig.width = jsonObject.getInt("width");
            windowConfig.height = jsonObject.getInt("height");
            windowConfig.positionX = jsonObject.getInt("positionX");
            windowConfig.positionY = jsonObject.getInt("positionY");
            int x = FloatingWindowPositionStore.getSavedX();
            int y = FloatingWindowPositionStore.getSavedY();
            // A saved position of (0, 0) is treated as none, so the config's position is kept.
            if (x != 0 || y != 0) {
                windowConfig.positionX = x;
                windowConfig.positionY = y;
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        return windowConfig;
    }

    public void open(String path) {
        // The app is brought forward first, even when path is empty.
        bringAppToFront();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // http and https URLs open in a web view page; any other path opens as an AJX page.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            openWebPage(path);
        } else {
            openAjxPage(path);
        }
    }

    public final void openAjxPage(String path) {
        PageManager manager = ItemRepository.getPageManager();
        if (manager == null) {
            return;
        }
        PageContext context = new PageContext();
        context.putString("url", path);
        PageLauncher.startPageForResult(manager, Ajx3Page.class, context, 99);
    }

    public final void openWebPage(String path) {
        H5Config h5Config = new H5Config(path);
        PageManager manager = ItemRepository.getPageManager();
        PageContext context = new PageContext();
        context.putObject("h5_config", h5Config);
        // Without a page manager nothing opens, although the H5 config has already been built.
        if (manager == null) {
            return;
        }
        manager.startPage(WebViewPage.class, context);
    }

    public final void bringAppToFront() {
        Activity top = AMapAppGlobal.getTopActivity();
        if (top == null) {
            return;
        }
        try {
            // A MAIN intent aimed at the top activity's class is sent through an immutable
            // PendingIntent. Any failure is logged and ignored.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(context, top.getClass());
            PendingIntent
                    .getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                    .send();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
