/*
 * Static lists of service, provider and receiver classes, filled by one call that appends one
 * entry to each.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ComponentRegistry {
    public static List<Class<? extends Object>> serviceClasses = new ArrayList();
    public static List<Class<? extends Object>> providerClasses = new ArrayList();
    public static List<Class<? extends Object>> receiverClasses = new ArrayList();

    /**
     * Appends without checks, so each further call adds duplicates.
     */
    public static void registerClasses() {
        serviceClasses.add(ServiceEntry.class);
        providerClasses.add(ProviderEntry.class);
        receiverClasses.add(ReceiverEntry.class);
    }
}
