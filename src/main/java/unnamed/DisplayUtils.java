/*
 * Works out how many columns of a given pixel width fit across the screen, rounding to the nearest
 * count and never going below 1. For example, a 1080 px screen with a 360 px span gives 3.
 */
package unnamed;

import android.content.Context;

public class DisplayUtils {

    public static int getSpanCount(Context context, int spanSize) {
        int spanCount = Math.round(context.getResources().getDisplayMetrics().widthPixels / (float) spanSize);
        if (spanCount == 0) {
            spanCount = 1;
        }
        return spanCount;
    }
}
