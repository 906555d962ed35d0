package unnamed;

import android.view.View;

/**
 * 防重复点击监听器 - 两次点击间隔超过阈值时才触发
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    public long lastClickTime = 0L;
    public long minIntervalMillis = 1000L;

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        // The comparison is strict, so a click exactly 1000 ms after the last accepted one is
        // dropped. Dropped clicks do not move the window.
        if (currentTimeMillis - this.lastClickTime > this.minIntervalMillis) {
            onSingleClick(v);
            // The time is recorded only after the handler returns.
            this.lastClickTime = currentTimeMillis;
        }
    }

    /**
     * Called when a single click is detected.
     *
     * @param view The view that was clicked.
     */
    public abstract void onSingleClick(View view);
}
