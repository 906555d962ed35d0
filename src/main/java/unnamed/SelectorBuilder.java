/*
 * Entry point for media selection. It keeps the calling Activity and an optional Fragment behind
 * weak references and passes itself, with the requested media types, to MediaSelection.
 * getSelectionPaths reads the selected paths back from a result Intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public final class SelectorBuilder {
    /**
     * Weak references let the Activity or Fragment be garbage-collected while this builder is
     * still held, after which the getters return null.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<Fragment> fragmentRef;

    public SelectorBuilder(Activity activity) {
        this(activity, (Fragment) null);
    }

    public SelectorBuilder(Activity activity, Fragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public static SelectorBuilder from(Activity activity) {
        return new SelectorBuilder(activity);
    }

    @Nullable
    public Activity getActivity() {
        return this.activityRef.get();
    }

    @Nullable
    public Fragment getFragment() {
        return this.fragmentRef != null ? this.fragmentRef.get() : null;
    }

    public MediaSelection choose(Set<MediaType> items) {
        return new MediaSelection(this, items);
    }

    /**
     * Returns null when the Intent carries no such extra.
     */
    public static List<String> getSelectionPaths(Intent intent) {
        return intent.getStringArrayListExtra("extra_result_selection_path");
    }
}
