/*
 * Fills ServiceRegistry with the app's services in one pass. Each call pairs an interface with an
 * implementing class, under a name equal to that class's simple name, plus a priority and a
 * singleton flag. A class that serves several interfaces is registered once per interface with the
 * same name and priority, e.g. ComponentDispatcher under AppDispatcher and AppProvider, and
 * LogServiceImpl under LogService and EventTracker2. Every call passes true as the singleton flag.
 */
package unnamed;

import com.valdevia.component.manager.ComponentDispatcher;

/**
 * Registers the @RouterService classes, each under every interface its annotation names, with
 * its priority and singleton flag.
 */
public class RouterServiceRegistrar {
    /**
     * Keeps no state of its own, so calling it a second time issues all the same registrations
     * again.
     */
    public static void registerServices() {
        // AppDispatcher and AppProvider map to the same class and name; AppProvider is the type
        // ReportSwitch asks ServiceLocator for to read the app config.
        ServiceRegistry.register(AppDispatcher.class, "ComponentDispatcher", ComponentDispatcher.class, 0, true);
        ServiceRegistry.register(AppProvider.class, "ComponentDispatcher", ComponentDispatcher.class, 0, true);
        // Each class given a nonzero priority, from 400 here up to 3400 for PrivacyRouterService,
        // is registered again as a ComponentListener right after its main interface, with the same
        // name and priority.
        ServiceRegistry.register(StorageDirService.class, "SdCardDirProvider", SdCardDirProvider.class, 400, true);
        ServiceRegistry.register(ComponentListener.class, "SdCardDirProvider", SdCardDirProvider.class, 400, true);
        ServiceRegistry.register(ActivityRouter.class, "ActivityRouterService", ActivityRouterService.class, 600, true);
        ServiceRegistry.register(ComponentListener.class, "ActivityRouterService", ActivityRouterService.class, 600, true);
        ServiceRegistry.register(ItemQuery.class, "RouteServiceProvider", RouteServiceProvider.class, 500, true);
        ServiceRegistry.register(ComponentListener.class, "RouteServiceProvider", RouteServiceProvider.class, 500, true);
        ServiceRegistry.register(ConfigDecoder.class, "PlainConfigDecoder", PlainConfigDecoder.class, 0, true);
        ServiceRegistry.register(StringKeyedLookup.class, "SharedPreferenceLookup", SharedPreferenceLookup.class, 0, true);
        ServiceRegistry.register(LogService.class, "LogServiceImpl", LogServiceImpl.class, 0, true);
        ServiceRegistry.register(EventTracker2.class, "LogServiceImpl", LogServiceImpl.class, 0, true);
        ServiceRegistry.register(ConfigService.class, "ConfigServiceImpl", ConfigServiceImpl.class, 0, true);
        ServiceRegistry.register(AjxBridge.class, "AjxBridgeImpl", AjxBridgeImpl.class, 0, true);
        // PermissionManagerImpl at 3300 and PrivacyRouterService at 3400 carry the two highest
        // priorities passed here.
        ServiceRegistry.register(PermissionManager.class, "PermissionManagerImpl", PermissionManagerImpl.class, 3300, true);
        ServiceRegistry.register(ComponentListener.class, "PermissionManagerImpl", PermissionManagerImpl.class, 3300, true);
        ServiceRegistry.register(DeviceIdProvider.class, "DeviceIdService", DeviceIdService.class, 0, true);
        ServiceRegistry.register(PayInfoProvider.class, "PayInfoService", PayInfoService.class, 0, true);
        ServiceRegistry.register(EnvService.class, "AppLifecycleService2", AppLifecycleService2.class, 2600, true);
        ServiceRegistry.register(ComponentListener.class, "AppLifecycleService2", AppLifecycleService2.class, 2600, true);
        ServiceRegistry.register(SettingsProvider.class, "SystemSettingsProvider", SystemSettingsProvider.class, 0, true);
        ServiceRegistry.register(SplashManager.class, "SplashViewHolder", SplashViewHolder.class, 0, true);
        ServiceRegistry.register(ToastService.class, "ToastServiceImpl", ToastServiceImpl.class, 0, true);
        ServiceRegistry.register(DataRefresher.class, "NetworkStateRefresher", NetworkStateRefresher.class, 0, true);
        // Matches the @RouterService annotation on RouteFilterRegistry, which names RouteRegistry
        // as its interface and sets singleton true.
        ServiceRegistry.register(RouteRegistry.class, "RouteFilterRegistry", RouteFilterRegistry.class, 0, true);
        ServiceRegistry.register(PageResolver.class, "PageRouter", PageRouter.class, 0, true);
        ServiceRegistry.register(UrlHandlerService.class, "WebPageUrlHandler", WebPageUrlHandler.class, 0, true);
        ServiceRegistry.register(PrivacyService.class, "PrivacyRouterService", PrivacyRouterService.class, 3400, true);
        ServiceRegistry.register(ComponentListener.class, "PrivacyRouterService", PrivacyRouterService.class, 3400, true);
        ServiceRegistry.register(NativeBridge.class, "NativeBridgeImpl", NativeBridgeImpl.class, 0, true);
        ServiceRegistry.register(PlaybackController.class, "DriverService", DriverService.class, 2200, true);
        ServiceRegistry.register(ComponentListener.class, "DriverService", DriverService.class, 2200, true);
        ServiceRegistry.register(PagService.class, "PagImageService", PagImageService.class, 3000, true);
        ServiceRegistry.register(ComponentListener.class, "PagImageService", PagImageService.class, 3000, true);
        ServiceRegistry.register(ViewEventCallback.class, "AjxViewEventCallback", AjxViewEventCallback.class, 0, true);
        ServiceRegistry.register(AjxMapBridge.class, "AjxMapBridgeImpl", AjxMapBridgeImpl.class, 0, true);
        // The only registration under IAjxBundleService, the type that RuntimeConfig.setup takes.
        ServiceRegistry.register(IAjxBundleService.class, "AjxBundleService", AjxBundleService.class, 1400, true);
        ServiceRegistry.register(ComponentListener.class, "AjxBundleService", AjxBundleService.class, 1400, true);
        // The JS actions by name (JsActionRegistry.ACTIONS), registered at app creation.
        ServiceRegistry.register(ClassResolver.class, "JsActionRegistry", JsActionRegistry.class, 0, true);
        // Unlike the other ComponentListener registrations, this one has priority 0, the same as
        // its ClassResolver entry.
        ServiceRegistry.register(ComponentListener.class, "JsActionRegistry", JsActionRegistry.class, 0, true);
        ServiceRegistry.register(ShareController.class, "AppServiceImpl", AppServiceImpl.class, 2500, true);
        ServiceRegistry.register(ComponentListener.class, "AppServiceImpl", AppServiceImpl.class, 2500, true);
    }
}
