/*
 * Combines SharedPreferences reading and editing in one object, with a close method.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * PreferenceStore 更通用的SharedPreferences 保存方案.
 *
 */
public interface PreferenceStore extends SharedPreferences, SharedPreferences.Editor {
    void close();
}
