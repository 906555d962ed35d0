package unnamed;

import android.content.Context;
import android.content.res.Resources;

/**
 * Density-independent pixels to pixels, rounded; without a context, at the system density.
 */
public class DensityUtil {
    public static int dip2px(Context context, int dp) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
