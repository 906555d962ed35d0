package unnamed;

/**
 * Tells the environment (security) manager what the user does: tracked events, and which user is
 * signed in.
 */
public interface EnvService {
    void onTrackEvent(String name, int majorVer);

    void onUserChanged(String openId);

    void onUserCleared(String openId);
}
