package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.autonavi.minimap.ajx3.context.IAjxContext;

/**
 * Images a script names by path (the navigation page's icons, the speed view's background): a
 * local file, with or without "file://"; null when it can't be read.
 */
public class ImageUtils {
    public static Bitmap loadBitmap(IAjxContext context, String path) {
        if (path == null) {
            return null;
        }
        String file = path.startsWith("file://") ? path.substring("file://".length()) : path;
        return BitmapFactory.decodeFile(file);
    }
}
