package unnamed;

public class ComponentRegistrar {
    public static void registerPrivacyComponent() {
        // Registers PrivacyComponentImpl as the "PrivacyComponent" implementation of
        // ComponentListener.
        ServiceRegistry.register(ComponentListener.class, "PrivacyComponent", PrivacyComponentImpl.class, 200, true);
    }
}
