package unnamed;

import android.content.Context;

/**
 * Creates the named key-value store.
 */
public interface PreferenceStoreFactory {
    PreferenceStore create(Context context, String name);
}
