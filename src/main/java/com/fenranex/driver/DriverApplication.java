package com.fenranex.driver;

import android.app.Application;
import android.app.NotificationManager;
import android.content.res.Configuration;

import com.valdevia.activity.NewMapActivity;
import com.valdevia.activity.SplashActivity;
import com.valdevia.global.AMapAppGlobal;

import unnamed.AppDispatcher;
import unnamed.ComponentRegistrar;
import unnamed.NativeCrashHelper;
import unnamed.NotificationGroup;
import unnamed.RouterServiceRegistrar;
import unnamed.ServiceLocator;
import unnamed.ServiceRegistrar;
import unnamed.ServiceRegistrar2;
import unnamed.StartupRunner;
import unnamed.WebViewDataDirInitializer;

/**
 * The app's start: keeps the application for AMapAppGlobal, starts crash capture and the startup
 * tasks (in every process), registers the services and components, and hands the app to the
 * component bus, which loads and starts the components.
 */
public class DriverApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AMapAppGlobal.setApplication(this);
        NotificationGroup.initOrderGroup(this);
        NotificationGroup.createChannelGroups((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        NativeCrashHelper.install(this, getPackageName());
        StartupRunner.start(this, new WebViewDataDirInitializer());
        RouterServiceRegistrar.registerServices();
        ServiceRegistrar.registerServices();
        ServiceRegistrar2.registerServices();
        ComponentRegistrar.registerPrivacyComponent();
        dispatcher().initialize(this, SplashActivity.class, NewMapActivity.class);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dispatcher().onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        dispatcher().onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        dispatcher().onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        dispatcher().onTerminate();
        super.onTerminate();
    }

    public static AppDispatcher dispatcher() {
        return ServiceLocator.get(AppDispatcher.class);
    }
}
