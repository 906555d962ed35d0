/*
 * Lets the image loader read images bundled in the app's assets when a request names them by a
 * file uri under the android_asset directory.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

/**
 * Loads file:///android_asset/ uris from the app's assets.
 */
public class AssetRequestHandler extends ImageLoader.RequestHandler {
    static final String ASSET_PREFIX = "/android_asset/";

    public final Context context;

    public AssetRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(MediaRequest data) {
        Uri uri = data.uri;
        return uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null
                && uri.getPath().startsWith(ASSET_PREFIX);
    }

    @Override
    public Result load(MediaRequest request) throws IOException {
        String assetPath = request.uri.getPath().substring(ASSET_PREFIX.length());
        return new Result(decodeStream(context.getAssets().open(assetPath)), ImageLoader.LoadedFrom.DISK);
    }
}
