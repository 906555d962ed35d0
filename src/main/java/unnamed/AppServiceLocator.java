package unnamed;

public class AppServiceLocator {
    /**
     * Returns the store owned by the PlayDispatcher singleton on every call.
     */
    public static SharedStore getSharedStore() {
        return PlayDispatcher.getInstance().getStore();
    }
}
