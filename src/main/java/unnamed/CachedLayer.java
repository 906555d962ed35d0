package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;

import org.json.JSONObject;

/**
 * An image the script hands the overlay module once and points use by id (MapOverlayManager's
 * layer cache): a base64 image, or a snapshot of a page node. Unless taken at its original scale,
 * it is scaled to the "width" and "height" (standard units) of its data.
 */
public class CachedLayer {
    public final String data;
    public final boolean originalScale;
    public final int id;
    public Bitmap bitmap;

    public CachedLayer(String data, boolean originalScale, int id) {
        this.data = data;
        this.originalScale = originalScale;
        this.id = id;
    }

    public boolean parseData(String imgData) {
        if (imgData == null || imgData.isEmpty()) {
            return false;
        }
        try {
            String base64 = imgData.contains(",") ? imgData.substring(imgData.indexOf(',') + 1) : imgData;
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return setBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } catch (IllegalArgumentException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    public void loadSnapshot(IAjxContext context, Bitmap snapshot) {
        setBitmap(snapshot);
    }

    public final boolean setBitmap(Bitmap image) {
        if (image == null) {
            return false;
        }
        if (!originalScale && data != null) {
            try {
                JSONObject size = new JSONObject(data);
                int width = DimensionUtils.standardUnitToPixel(size.optInt("width", 0));
                int height = DimensionUtils.standardUnitToPixel(size.optInt("height", 0));
                if (width > 0 && height > 0) {
                    image = Bitmap.createScaledBitmap(image, width, height, true);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        bitmap = image;
        return true;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
