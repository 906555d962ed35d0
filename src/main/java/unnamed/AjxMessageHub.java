/*
 * Routes app-side calls into the Ajx singleton's message APIs: broadcasting, adding and removing
 * broadcast receivers, and registering one shared PendingSchemeReceiver under the
 * "_js_ready_to_route_scheme" key. A lazily created shared instance owns that receiver and an
 * optional PersistentConnection. handleIntent asks the receiver's isJsReady whether to dispatch an
 * intent at once or store it with setPendingIntent. The receiver's state therefore decides whether
 * an intent is delivered now or kept.
 */
package unnamed;

import android.content.Intent;

import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.common.PersistentConnection;

public class AjxMessageHub {

    public PersistentConnection connection;
    public static AjxMessageHub instance;
    public final PendingSchemeReceiver messageReceiver = new PendingSchemeReceiver();

    public static AjxMessageHub getInstance() {
        if (instance == null) {
            instance = new AjxMessageHub();
        }
        return instance;
    }

    /**
     * The connection is created on the first call and reused afterwards; start runs on every call
     * with the given delay.
     */
    public void startConnection(long deferredLoadMatrixDelay) {
        if (connection == null) {
            connection = new PersistentConnection();
        }
        connection.start(deferredLoadMatrixDelay);
    }

    public void registerReadyReceiver() {
        Ajx.getInstance().addAjxMessageReceiver("_js_ready_to_route_scheme", messageReceiver);
    }

    public void removeReceiversByOwner(String lifeCycleOwner) {
        Ajx.getInstance().removeBroadcastReceiverByLifeCycleOwner(lifeCycleOwner);
    }

    /**
     * A null key returns without calling Ajx; name and owner are passed through unchecked.
     */
    public void removeReceiver(String key, String name, String owner) {
        if (key == null) {
            return;
        }
        Ajx.getInstance().removeBroadcastReceiver(key, name, owner);
    }

    public void handleIntent(Intent intent) {
        if (messageReceiver.isJsReady()) {
            messageReceiver.dispatchScheme(intent);
        } else {
            messageReceiver.setPendingIntent(intent);
        }
    }

    /**
     * ajx 广播消息
     * @param key key
     * @param values values
     */
    public void broadcast(String key, Object... values) {
        Ajx.getInstance().broadcast(key, values);
    }

    /**
     * 添加broadcast
     * @param key key
     * @param owner lifecycleowner
     * @param receiver receiver
     */
    public void addReceiver(String key,String owner,Ajx.BroadcastReceiver receiver){
        if(key == null || receiver == null){
            return;
        }
        Ajx.getInstance().addBroadcastReceiver(key,owner,receiver);
    }
}
