package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * The main screen's router of link intents: a DeepLinkRouter over the Activity that takes the
 * intents it supports (the app's scheme and web links) and remembers whether one of them bound
 * the app to a source channel ("sourceApplication").
 */
public class IntentRouter extends DeepLinkRouter {
    public boolean bound;

    public IntentRouter(Activity activity) {
        super(activity);
    }

    public boolean route(Intent intent) {
        if (!isSupportedUri(intent)) {
            return false;
        }
        String channel = AppInfo.getChannel();
        boolean handled = handleIntent(intent);
        bound |= AppInfo.getChannel() != null && !AppInfo.getChannel().equals(channel);
        return handled;
    }

    public boolean isBound() {
        return bound;
    }
}
