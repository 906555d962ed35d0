/*
 * Keeps one shared set of sign-in listeners and hands each status, logout or auth-error event to
 * every listener, on the caller's thread.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells the IM sign-in events to its listeners; a listener added twice hears each event once.
 */
public class LoginManager {
    public static final LoginManager INSTANCE = new LoginManager();
    /**
     * The copy-on-write set lets listeners be added while an event is being delivered; each loop
     * walks a snapshot, so a listener added mid-delivery hears only later events.
     */
    public final Set<LoginStatusListener> listeners = new CopyOnWriteArraySet<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public interface LoginStatusListener {
        void onStatusChanged(LoginStatus status);

        void onKickOut();

        void onLogout(String uid);

        void onAuthError(ImError error);
    }

    public void addLoginStatusListener(LoginStatusListener listener) {
        listeners.add(listener);
    }

    public void notifyStatus(LoginStatus status) {
        // Listeners are called in the order they were added; an exception from one stops delivery
        // to the rest.
        for (LoginStatusListener listener : listeners) {
            listener.onStatusChanged(status);
        }
    }

    public void notifyLogout(String uid) {
        for (LoginStatusListener listener : listeners) {
            listener.onLogout(uid);
        }
    }

    public void notifyAuthError(ImError error) {
        for (LoginStatusListener listener : listeners) {
            listener.onAuthError(error);
        }
    }
}
