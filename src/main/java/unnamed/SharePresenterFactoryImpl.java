package unnamed;

import android.app.Activity;

/**
 * One DingTalk share handler for the process (registered as a singleton): the share is sent and
 * its answer handled by the same instance, which holds the registered API and the callback.
 */
public class SharePresenterFactoryImpl implements SharePresenterFactory {
    public final ShareHandler handler = new ShareDelegate();

    @Override
    public ShareHandler create(Activity activity) {
        return handler;
    }
}
