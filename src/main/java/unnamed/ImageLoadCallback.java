package unnamed;

import android.graphics.Bitmap;

/**
 * Hears whether an image loaded into a view (ViewOperations.loadImage).
 */
public interface ImageLoadCallback {
    void onSuccess(Bitmap bitmap);

    void onFailure();
}
