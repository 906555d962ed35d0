package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The component bus: the app, the splash screen and the main view hand their events to it, and
 * it passes them on to every ComponentListener.
 */
public interface AppDispatcher {
    void initialize(Application application, Class<?> splashClass, Class<?> mainClass);

    void onSplashCreate(Activity activity, Bundle savedInstanceState);

    boolean onSplashBackPressed();

    void onSplashDestroy();

    void onMainViewCreate(Activity activity, Bundle savedInstanceState);

    void onMainViewStart();

    void onMainViewResume();

    void onMainViewPause();

    void onMainViewStop();

    void onMainViewDestroy();

    void onMainViewNewIntent(Intent intent);

    void onMainViewResult(int requestCode, int resultCode, Intent data);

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

    ActivityHost getMainLayer();

    // The main screen (NewMapActivity) calls the main-view events by these names; each is the
    // onMainView* call (or the action fan-out) above. Its hook names run against the callbacks
    // they are in, so resume is the pause, pause the stop, stop the destroy and hide the start.

    default void create(Activity activity, Bundle savedInstanceState) {
        onMainViewCreate(activity, savedInstanceState);
    }

    default void newIntent(Intent intent) {
        onMainViewNewIntent(intent);
    }

    default void onResumeAll() {
        onMainViewResume();
    }

    default void resume() {
        onMainViewPause();
    }

    default void pause() {
        onMainViewStop();
    }

    default void stop() {
        onMainViewDestroy();
    }

    default void hide() {
        onMainViewStart();
    }

    default boolean onBackKey() {
        return onMainViewBackPressed();
    }

    default void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
        onMainViewResult(requestCode, resultCode, data);
    }

    default void notify(ComponentListener sender, String action, Bundle extras) {
        onComponentAction(sender, action, extras);
    }
}
