/*
 * Gives app components no-op handlers for every lifecycle, screen, memory and permission event. It
 * stores only the environment from onAppCreate and the foreground flag set by the foreground and
 * background calls, so a subclass overriding those should call super to keep them current.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The base of the app's components: keeps the environment given at app creation and whether the
 * app is in the foreground; every other event is left to the subclasses.
 */
public abstract class BaseRouterService implements ComponentListener {
    /**
     * Null until onAppCreate has run.
     */
    protected AppEnvironment mAppContext;
    /**
     * False until the first onAppForeground.
     */
    protected boolean isAppInForeground;

    @Override
    public void onAppCreate(AppEnvironment env) {
        mAppContext = env;
    }

    @Override
    public boolean multiPartProcess() {
        // False: the component runs in a single process.
        return false;
    }

    @Override
    public void onSplashCreate(ActivityHost layer) {
    }

    @Override
    public boolean onSplashBackPressed() {
        return false;
    }

    @Override
    public void onSplashDestroy() {
    }

    @Override
    public void onMainViewCreate(ActivityHost layer) {
    }

    @Override
    public void onMainViewStart() {
    }

    @Override
    public void onMainViewResume() {
    }

    @Override
    public void onMainViewPause() {
    }

    @Override
    public void onMainViewStop() {
    }

    @Override
    public void onMainViewDestroy() {
    }

    @Override
    public void onMainViewNewIntent(Intent intent) {
    }

    @Override
    public void onMainViewResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Returning false leaves the back press unhandled.
     */
    @Override
    public boolean onMainViewBackPressed() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onAppForeground() {
        isAppInForeground = true;
    }

    @Override
    public void onAppBackground() {
        isAppInForeground = false;
    }

    @Override
    public void onAgreePrivacy() {
    }

    @Override
    public void onComponentAction(ComponentListener sender, String action, Bundle extras) {
    }
}
