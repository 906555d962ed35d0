package com.autonavi.utils.device;

import android.content.Context;

/**
 * Stand-in for the map app's dimension helper: density-independent pixels to pixels, rounded.
 */
public class DimenUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
