package unnamed;

import android.net.Uri;

/**
 * Holder for a uri, an int priority and an ImageLoader priority config.
 */
public final class MediaRequest {
    public ImageLoader.Priority config;
    public int priority;
    public Uri uri;

    public String getUriString() {
        return uri != null ? uri.toString() : "resource:" + priority;
    }

    public String getName() {
        return uri != null ? String.valueOf(uri.getPath()) : Integer.toHexString(priority);
    }
}
