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
        throw null;
    }

    public String getName() {
        throw null;
    }
}
