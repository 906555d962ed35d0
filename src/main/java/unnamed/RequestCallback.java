/*
 * Notified when a request job starts, and again when it ends with its resource.
 */
package unnamed;

import com.bumptech.glide.load.Key;

public interface RequestCallback {
    void onRequestEnd(RequestJob<?> job, Key key, RequestResource<?> resource);

    void onRequestStart(RequestJob<?> job, Key key);
}
