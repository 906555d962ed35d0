package unnamed;

public class ComponentRegistrar {
    public static void registerPrivacyComponent() {
        // Registers PrivacyComponentImpl as the "PrivacyComponent" implementation of
        // ComponentListener.
        ServiceRegistry.register(ComponentListener.class, "PrivacyComponent", PrivacyComponentImpl.class, 200, true);
    }

    public static void registerSplashAdComponent() {
        // SplashAdComponent as a ComponentListener, before the privacy component, and under its
        // own class, where PrivacyComponentImpl.openMainActivity finds it.
        ServiceRegistry.register(ComponentListener.class, "SplashAdComponent", SplashAdComponent.class, 300, true);
        ServiceRegistry.register(SplashAdComponent.class, "SplashAdComponent", SplashAdComponent.class, 300, true);
    }
}
