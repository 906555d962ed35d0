package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads content:// uris through the content resolver.
 */
public class ContentStreamRequestHandler extends ImageLoader.RequestHandler {
    public final Context context;

    public ContentStreamRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(MediaRequest data) {
        return data.uri != null && ContentResolver.SCHEME_CONTENT.equals(data.uri.getScheme());
    }

    @Override
    public Result load(MediaRequest request) throws IOException {
        Uri uri = request.uri;
        InputStream stream = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null when the provider has nothing to give, so that case
        // becomes an IOException here instead of a null reaching decodeStream.
        if (stream == null) {
            throw new IOException("No stream for " + uri);
        }
        return new Result(decodeStream(stream), ImageLoader.LoadedFrom.DISK);
    }
}
