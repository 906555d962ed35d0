/*
 * Turns Base64 PNG text into a BitmapDrawable scaled from a source density to the screen density.
 * decodeDrawable assumes 480 dpi, twice the 240 default.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;

/**
 * 从Base64转化为BitmapDrawable
 */
public class DrawableUtils {

    private static final int DENSITY_DEFAULT = 240;

    /**
     * Swallows any error from close, so cleanup in a finally block never replaces the result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }

    public static Drawable decodeDrawableWithDensity(String pngBase64, Context context, int density) {
        Drawable bitmapDrawable = null;
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(Base64Decoder.decode(pngBase64));
            final Options opts = new Options();

            // Non-positive densities fall back to 240.
            if (density <= 0) {
                density = DENSITY_DEFAULT;
            }
            opts.inDensity = density;
            // BitmapFactory scales by inTargetDensity/inDensity, so a 100 px wide image at 480 on
            // a 240 dpi screen decodes 50 px wide.
            opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;

            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
            bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        } catch (Throwable e) {

        } finally {
            closeQuietly(is);
        }
        // Null if any step threw; a decode that returns a null bitmap without throwing still
        // yields a drawable.
        return bitmapDrawable;
    }


    public static Drawable decodeDrawable(String pngBase64, Context context) {
        return decodeDrawableWithDensity(pngBase64, context, DENSITY_DEFAULT * 2);
    }
}
