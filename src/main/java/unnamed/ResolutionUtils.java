package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;

/**
 * The analysis resolution for the scanner: the screen's shape at a short side of at most 720
 * pixels (portrait: width x height).
 */
public final class ResolutionUtils {
    public static final int MAX_SHORT_SIDE = 720;

    public static Size getTargetResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        if (shortSide > MAX_SHORT_SIDE) {
            longSide = longSide * MAX_SHORT_SIDE / shortSide;
            shortSide = MAX_SHORT_SIDE;
        }
        return new Size(shortSide, longSide);
    }
}
