/*
 * Forwards application, splash-screen and main-screen lifecycle callbacks to a list of
 * ComponentListener instances found through ServiceLocator. initialize must run first: it builds
 * the ConfigProvider environment, registers the splash and main activity classes, subscribes to
 * process start and stop events, and loads the listeners. Each other dispatch method walks
 * components in load order. The two back-press methods stop at the first listener that consumes
 * the event. The main activity's layer is held from onMainViewCreate until onMainViewDestroy
 * clears it.
 */
package com.valdevia.component.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionProvider;
import unnamed.ActivityHost;
import unnamed.ActivityLayer;
import unnamed.AppDispatcher;
import unnamed.AppEnvironment;
import unnamed.AppProvider;
import unnamed.ComponentListener;
import unnamed.ConfigProvider;
import unnamed.LayerManagerFactory;
import unnamed.ProcessUtils;
import unnamed.ServiceLocator;
import unnamed.SplashLayer;

@RouterService(interfaces = {AppDispatcher.class, AppProvider.class}, singleton = true)
public class ComponentDispatcher implements AppDispatcher, AppProvider {
    // Set at the start of initialize, before the process lifecycle observer is registered, and
    // passed to every listener's onAppCreate.
    public AppEnvironment context;
    // Listeners in dispatch order, filled by loadComponents during initialize; every dispatch
    // method iterates it, so none of them may run before initialize.
    public List<ComponentListener> components;
    // Host for the current main activity, created in onMainViewCreate and cleared in
    // onMainViewDestroy; null outside that span, including while only the splash screen exists.
    public ActivityHost mainLayer;

    @Override
    public void onTerminate() {
        for (ComponentListener listener : components) {
            listener.onTerminate();
        }
    }

    @Override
    public void onMainViewPause() {
        for (ComponentListener listener : components) {
            listener.onMainViewPause();
        }
    }

    @Override
    public void onMainViewDestroy() {
        for (ComponentListener listener : components) {
            listener.onMainViewDestroy();
        }
        // Listeners are told first so they can still reach the main layer through getMainLayer
        // while tearing down.
        this.mainLayer = null;
    }

    @Override
    public ActivityHost getMainLayer() {
        return mainLayer;
    }

    @Override
    public void initialize(Application application, Class<?> splashClass, Class<?> mainClass) {
        // The environment must exist before its action provider is used below and before listeners
        // receive it in onAppCreate.
        this.context = new ConfigProvider(application);

        // 注册闪屏与主界面 activity 类
        ActionProvider actionProvider = this.context.getActionProvider();
        actionProvider.register("com.blm.splash", splashClass);
        actionProvider.register("com.blm.main", mainClass);

        // Process-wide start and stop events reach onAppForeground and onAppBackground through
        // ApplicationObserver.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());

        // 初始化所有组件
        this.components = loadComponents(application);
        // Each kept listener gets onAppCreate once, in the order loadComponents returned them.
        for (ComponentListener listener : components) {
            listener.onAppCreate(this.context);
        }
    }

    @Override
    public void onSplashCreate(Activity activity, Bundle savedInstanceState) {
        // The splash layer is not kept in a field; listeners reach it only through the
        // ActivityLayer built below.
        SplashLayer splashLayer = LayerManagerFactory.createLayerManager(activity, 0);
        // The view is attached before listeners run, so they work on a layer that is already on
        // screen.
        activity.setContentView(splashLayer.getView());

        ActivityLayer layer = new ActivityLayer(this.context, activity, splashLayer, savedInstanceState);
        for (ComponentListener listener : components) {
            listener.onSplashCreate(layer);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (ComponentListener listener : components) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onSplashBackPressed() {
        // The first listener returning true consumes the press and later listeners are not asked;
        // false comes back when none claims it or the list is empty.
        for (ComponentListener listener : components) {
            boolean ret = listener.onSplashBackPressed();
            if (ret) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMainViewStop() {
        for (ComponentListener listener : components) {
            listener.onMainViewStop();
        }
    }

    // Keeps ServiceLocator's order, which fixes dispatch order and back-press priority. In the
    // main process every component is kept; elsewhere only those whose multiPartProcess() is true.
    // Example: A (true), B (false), C (true) gives [A, B, C] in the main process and [A, C] in any
    // other.
    public final List<ComponentListener> loadComponents(Application application) {
        List<ComponentListener> appComponents = new ArrayList<>();

        boolean isMainProcess = ProcessUtils.isMainProcess(application);

        List<ComponentListener> components = ServiceLocator.getAll(ComponentListener.class);
        for (ComponentListener component : components) {

            // 非主进程只保留支持多进程的组件
            if (!isMainProcess && !component.multiPartProcess()) {
                continue;
            }

            appComponents.add(component);
        }

        return appComponents;
    }

    @Override
    public AppEnvironment getContext() {
        return this.context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (ComponentListener listener : components) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onMainViewNewIntent(Intent intent) {
        for (ComponentListener listener : components) {
            listener.onMainViewNewIntent(intent);
        }
    }

    @Override
    public boolean onMainViewBackPressed() {
        for (ComponentListener listener : components) {
            // Same first-claim rule as the splash back press: a listener returning true ends the
            // loop.
            boolean ret = listener.onMainViewBackPressed();
            if (ret) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onComponentAction(ComponentListener sender, String action, Bundle extras) {
        // The sender is not skipped, so it also receives its own action.
        for (ComponentListener listener : components) {
            listener.onComponentAction(sender, action, extras);
        }
    }

    @Override
    public void onLowMemory() {
        for (ComponentListener listener : components) {
            listener.onLowMemory();
        }
    }

    @Override
    public void onSplashDestroy() {
        for (ComponentListener listener : components) {
            listener.onSplashDestroy();
        }
    }

    @Override
    public void onMainViewStart() {
        for (ComponentListener listener : components) {
            listener.onMainViewStart();
        }
    }

    @Override
    public void onAppForeground() {
        // The flag is written before listeners run, so any of them reading the config sees the new
        // state; onAppBackground writes "0" the same way.
        context.getConfig().putValue("isAppInForeground", "1");
        for (ComponentListener listener : components) {
            listener.onAppForeground();
        }
    }

    @Override
    public void onAgreePrivacy() {
        for (ComponentListener listener : components) {
            listener.onAgreePrivacy();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        for (ComponentListener listener : components) {
            listener.onTrimMemory(level);
        }
    }

    @Override
    public void onAppBackground() {
        context.getConfig().putValue("isAppInForeground", "0");
        for (ComponentListener listener : components) {
            listener.onAppBackground();
        }
    }

    @Override
    public void onMainViewResult(int requestCode, int resultCode, @Nullable Intent data) {
        for (ComponentListener listener : components) {
            listener.onMainViewResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMainViewCreate(Activity activity, Bundle savedInstanceState) {
        // Unlike the splash path, no layer manager is passed, and the layer is stored so
        // getMainLayer can return it until destroy.
        this.mainLayer = new ActivityLayer(this.context, activity, null, savedInstanceState);
        for (ComponentListener listener : components) {
            listener.onMainViewCreate(this.mainLayer);
        }
    }

    @Override
    public void onMainViewResume() {
        for (ComponentListener listener : components) {
            listener.onMainViewResume();
        }
    }

    // Holds no reference to the dispatcher; on each event it looks up AppDispatcher from
    // ServiceLocator, mapping ON_START to foreground and ON_STOP to background.
    public static class ApplicationObserver implements LifecycleObserver {

        /**
         * Only the enclosing class creates it, once per initialize call.
         */
        private ApplicationObserver() {}

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart(@NonNull LifecycleOwner owner) {
            ServiceLocator.get(AppDispatcher.class).onAppForeground();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop(@NonNull LifecycleOwner owner) {
            ServiceLocator.get(AppDispatcher.class).onAppBackground();
        }
    }

}
