package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdevia.global.AMapAppGlobal;

import java.util.HashSet;
import java.util.Set;

/**
 * The routes whose upload failed and waits for its retry (RouteCalcCallback, RouteUploadCallback),
 * kept in the app's preferences so they outlive the process; keyed by the route's JSON text.
 */
public class PendingRouteStore {
    public static final String PREFERENCES = "pending_routes";
    public static final String KEY = "routes";
    public static final PendingRouteStore INSTANCE = new PendingRouteStore();

    public static PendingRouteStore getInstance() {
        return INSTANCE;
    }

    public SharedPreferences preferences() {
        return AMapAppGlobal.getApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public synchronized Set<String> getAll() {
        return new HashSet<>(preferences().getStringSet(KEY, new HashSet<>()));
    }

    public synchronized void add(String route) {
        Set<String> routes = getAll();
        routes.add(route);
        preferences().edit().putStringSet(KEY, routes).apply();
    }

    public synchronized void remove(String route) {
        Set<String> routes = getAll();
        if (routes.remove(route)) {
            preferences().edit().putStringSet(KEY, routes).apply();
        }
    }
}
