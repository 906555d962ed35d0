/*
 * Holds a scheme Intent until the JS side reports it can route schemes, then posts its URL to Ajx
 * once.
 */
package unnamed;

import android.content.Intent;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.message.IAjxMessageReceiver;

public class PendingSchemeReceiver implements IAjxMessageReceiver {

    public boolean jsReady = false;
    public Intent pendingIntent;

    public void setPendingIntent(Intent intent) {
        this.pendingIntent = intent;
    }

    public void dispatchScheme(Intent intent) {
        // The Intent must carry data; the _for_ajx_scheme marker is rewritten before the URL is
        // posted as _on_app_scheme.
        String url = intent.getData().toString();
        url = url.replace("_for_ajx_scheme", "YYAppSA");
        Ajx.getInstance().postModuleMessageToAjx("_on_app_scheme", url);
    }

    @Override
    public void onMessageReceive(String msg, String jsonParams) {
        // Once the JS side is ready, deliver the scheme that arrived before it was
        if ("_js_ready_to_route_scheme".equals(msg)) {
            jsReady = true;

            if (pendingIntent != null) {
                dispatchScheme(pendingIntent);
                // Cleared after dispatch so a repeated ready message doesn't deliver it again.
                pendingIntent = null;
            }
        }
    }

    public boolean isJsReady() {
        return jsReady;
    }
}
