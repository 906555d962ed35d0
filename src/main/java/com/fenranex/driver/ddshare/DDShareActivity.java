/*
 * Hands a share flow to a ShareHandler built in onCreate by a factory taken from ServiceLocator.
 * The activity passes itself as both the activity and the ActivityCallback2, so the handler's
 * callbacks are forwarded back to its onRequest and onBackPressed. The presenter field is only
 * assigned in onCreate, so the other methods rely on onCreate having run first.
 */
package com.fenranex.driver.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import unnamed.ActivityCallback2;
import unnamed.ServiceLocator;
import unnamed.ShareHandler;
import unnamed.SharePresenterFactory;

public class DDShareActivity extends Activity implements ActivityCallback2
{
    public ShareHandler presenter;

    @Override
    public void finish() {
        // The handler's finish step runs before the base finish, so it still sees a live,
        // unfinished activity.
        presenter.finish(this);
        super.finish();
    }

    @Override
    public void onActivityCreated(Activity activity) {
        presenter.onRequest(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter comes from the service locator and takes over the activity's lifecycle.
        {
            presenter = ServiceLocator.getService(SharePresenterFactory.class).create(this);
            presenter.onCreate(savedInstanceState, this, this);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        presenter.onBackPressed(activity);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returning false tells the framework that no options panel menu should be shown for this
        // activity.
        return false;
    }
}
