package unnamed;

import android.content.Context;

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
        // Any non-zero priority is accepted whatever the URI scheme. Otherwise only
        // android.resource URIs are handled.
        if (data.priority != 0) {
            return true;
        }
        return "android.resource".equals(data.uri.getScheme());
    }
}
