package unnamed;

import android.net.Uri;

/**
 * Holder for a uri, a resource id and an ImageLoader priority.
 */
public final class MediaRequest {
    public ImageLoader.Priority priority;
    public int resourceId;
    public Uri uri;

    public String getUriString() {
        return uri != null ? uri.toString() : "resource:" + resourceId;
    }

    public String getName() {
        return uri != null ? String.valueOf(uri.getPath()) : Integer.toHexString(resourceId);
    }
}
