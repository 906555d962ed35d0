package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.valdevia.global.AMapAppGlobal;

import java.io.OutputStream;

/**
 * Saves a picture into the gallery (DCIM) through MediaStore, as Android 10 and later allow
 * without the storage permission: the entry stays pending while the JPEG is written, and is
 * removed if writing fails. The outcome reaches the callback on the main thread.
 */
public final class MediaStoreSaver {

    public interface SaveCallback {
        void onResult(boolean success);
    }

    public static void save(Bitmap bitmap, SaveCallback callback) {
        ContentResolver resolver = AMapAppGlobal.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        boolean success = false;
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    success = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                if (success) {
                    ContentValues done = new ContentValues();
                    done.put(MediaStore.Images.Media.IS_PENDING, 0);
                    resolver.update(uri, done, null, null);
                } else {
                    resolver.delete(uri, null, null);
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
            success = false;
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
        }
        boolean result = success;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
