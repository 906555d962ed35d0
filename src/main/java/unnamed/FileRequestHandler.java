/*
 * Serves image requests whose uri has the file scheme by decoding the file at the uri's path, and
 * reports the image as loaded from disk.
 */
package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Loads file:// uris from local files.
 */
public class FileRequestHandler extends ImageLoader.RequestHandler {
    public final Context context;

    public FileRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(MediaRequest data) {
        // A request without a uri is declined.
        return data.uri != null && "file".equals(data.uri.getScheme());
    }

    @Override
    public Result load(MediaRequest request) throws IOException {
        return new Result(decodeStream(new FileInputStream(request.uri.getPath())), ImageLoader.LoadedFrom.DISK);
    }
}
