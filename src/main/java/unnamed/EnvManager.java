package unnamed;

import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The environment (security) manager: keeps what the risk checks read about the session, namely
 * the signed-in user, the tracked events with their versions, the last time the app came to the
 * foreground and the last login.
 */
public class EnvManager {
    public static final String TAG = "EnvManager";
    public static final EnvManager INSTANCE = new EnvManager();

    public String userId;
    public final Map<String, Integer> trackedEvents = new LinkedHashMap<>();
    public long foregroundTime;
    public long loginTime;

    public static EnvManager getInstance() {
        return INSTANCE;
    }

    /**
     * Where the risk files live: the app's files folder, "env".
     */
    public static class PathConfig {
        public String getRootDir() {
            return new File(AMapAppGlobal.getApplication().getFilesDir(), "env").getAbsolutePath();
        }
    }

    public PathConfig getPathConfig() {
        return new PathConfig();
    }

    /**
     * The risk modules' store, the app's "security_store" preferences.
     */
    public KeyValueStore getSecurityStore() {
        return new KeyValueStore(AMapAppGlobal.getApplication().getSharedPreferences("security_store", Context.MODE_PRIVATE));
    }

    public void log(String msg) {
        Logger2.debug(TAG, msg);
    }

    /**
     * An error of the risk modules (4: the mode files didn't unzip), as an error event.
     */
    public void reportError(int code) {
        Map<String, String> props = new LinkedHashMap<>();
        props.put("code", String.valueOf(code));
        ServiceLocator.get(LogService.class).e("security_env", props);
    }

    public synchronized void onTrackEvent(String name, int majorVer) {
        trackedEvents.put(name, majorVer);
        Logger2.debug(TAG, "track " + name + " v" + majorVer);
    }

    public synchronized void onUserChanged(String openId) {
        userId = openId;
    }

    /**
     * Clears the user only when it is the one signed in.
     */
    public synchronized void onUserCleared(String openId) {
        if (openId != null && openId.equals(userId)) {
            userId = null;
        }
    }

    public synchronized void onAppForeground() {
        foregroundTime = System.currentTimeMillis();
    }

    public synchronized void onLogin() {
        loginTime = System.currentTimeMillis();
    }
}
