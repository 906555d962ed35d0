/*
 * Deprecated callback contract receiving a non-null Android context plus a Glide instance and its
 * component registry.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import android.content.Context;

import androidx.annotation.NonNull;

@Deprecated
public interface LoadListener {
    void load(@NonNull Context context,@NonNull Glide glide,@NonNull Registry registry);
}
