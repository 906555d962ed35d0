package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;

import unnamed.ImageLoader.RequestHandler;

/**
 * <p>
 * 加载Android应用中资源文件
 */
public class AndroidResourceLoader extends RequestHandler {

    public final Context context;

    public AndroidResourceLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(MediaRequest data) {
        // Any non-zero resource id is accepted whatever the URI scheme. Otherwise only
        // android.resource URIs are handled.
        if (data.resourceId != 0) {
            return true;
        }
        return "android.resource".equals(data.uri.getScheme());
    }

    // The resource is the request's id, else the uri's last segment: a number or a name under
    // the type segment before it.
    @Override
    public Result load(MediaRequest data) throws IOException {
        int id = data.resourceId;
        if (id == 0) {
            String last = data.uri.getLastPathSegment();
            id = last != null && last.matches("\\d+") ? Integer.parseInt(last)
                    : context.getResources().getIdentifier(last, data.uri.getPathSegments().get(0),
                    data.uri.getAuthority());
        }
        android.graphics.Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        if (bitmap == null) {
            throw new IOException("Failed to decode resource " + data.getUriString());
        }
        return new Result(bitmap, ImageLoader.LoadedFrom.DISK);
    }
}
