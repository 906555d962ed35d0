/*
 * Adapts Glide's GlideUrl loading to android Uri models. handles accepts only Uris whose scheme is
 * http or https, and buildLoadData wraps the Uri's string form in a GlideUrl and passes it, with
 * the size and options, to the wrapped loader. The nested Factory takes that wrapped loader from
 * the MultiModelLoaderFactory for the GlideUrl to InputStream pairing, so whichever loader is
 * registered there does the actual fetching.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NetworkUriLoader<Data> implements ModelLoader<Uri, Data> {
    public static final Set<String> SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("http", "https")));
    public final ModelLoader<GlideUrl, Data> glideUrlLoader;

    public NetworkUriLoader(ModelLoader<GlideUrl, Data> glideUrlLoader) {
        this.glideUrlLoader = glideUrlLoader;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // getScheme returns null for a relative Uri, and the set does not contain null, so such
        // Uris are rejected; the comparison is case-sensitive, so "HTTP" is rejected as well.
        return SCHEMES.contains(uri.getScheme());
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height,
            @NonNull Options options) {
        GlideUrl url = new GlideUrl(model.toString());

        return glideUrlLoader.buildLoadData(url, width, height, options);
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new NetworkUriLoader<InputStream>(
                    multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }
    }
}
