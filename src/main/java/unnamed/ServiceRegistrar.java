/*
 * Registers each service interface with the ServiceRegistry under a name, an implementation class,
 * a number and a flag. AppLifecycleService and ComponentListener both map to the same
 * AppLifecycleService implementation under one name with 2400, and the rest pass 0.
 */
package unnamed;

public class ServiceRegistrar {
    public static void registerServices() {
        ServiceRegistry.register(AppLifecycleService.class, "IMServiceImpl", AppLifecycleService.class, 2400, true);
        ServiceRegistry.register(ComponentListener.class, "IMServiceImpl", AppLifecycleService.class, 2400, true);
        ServiceRegistry.register(SharePresenterFactory.class, "SharePresenterFactoryImpl", SharePresenterFactoryImpl.class, 0, true);
        ServiceRegistry.register(WxApiService.class, "WxApiHandler", WxApiHandler.class, 0, true);
        ServiceRegistry.register(ViewOperations.class, "AnimationViewService", AnimationViewService.class, 0, true);
        ServiceRegistry.register(RecordApi.class, "RecordService", RecordService.class, 0, true);
        ServiceRegistry.register(RemoteRecordService.class, "NoRemoteRecordService", NoRemoteRecordService.class, 0, true);
    }
}
