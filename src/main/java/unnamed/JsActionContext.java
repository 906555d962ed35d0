package unnamed;

import android.content.Context;

/**
 * Where JS actions run: the context to start things with and the page hosting the script (null
 * once it is detached).
 */
public class JsActionContext {
    public final Context context;
    public Object host;

    public JsActionContext(Context context, Object host) {
        this.context = context;
        this.host = host;
    }

    public boolean isAvailable() {
        return context != null;
    }

    public boolean isAttached() {
        return host != null;
    }

    public Context getContext() {
        return context;
    }

    public Object getHost() {
        return host;
    }

    public void detach() {
        host = null;
    }
}
