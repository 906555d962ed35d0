package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A component of the app: receives, in the dispatcher's order, the app, splash and main-view
 * events and the actions components send each other.
 */
public interface ComponentListener {
    void onAppCreate(AppEnvironment env);

    /**
     * True when the component also runs in the app's other processes.
     */
    boolean multiPartProcess();

    void onSplashCreate(ActivityHost layer);

    /**
     * True consumes the back press.
     */
    boolean onSplashBackPressed();

    void onSplashDestroy();

    void onMainViewCreate(ActivityHost layer);

    void onMainViewStart();

    void onMainViewResume();

    void onMainViewPause();

    void onMainViewStop();

    void onMainViewDestroy();

    void onMainViewNewIntent(Intent intent);

    void onMainViewResult(int requestCode, int resultCode, Intent data);

    /**
     * True consumes the back press.
     */
    boolean onMainViewBackPressed();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTrimMemory(int level);

    void onTerminate();

    void onAppForeground();

    void onAppBackground();

    void onAgreePrivacy();

    void onComponentAction(ComponentListener sender, String action, Bundle extras);
}
