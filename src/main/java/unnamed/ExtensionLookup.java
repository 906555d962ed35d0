package unnamed;

/**
 * The extension registry handed to parsers. The lite copy defines no extensions, so one empty
 * registry serves every parse.
 */
public final class ExtensionLookup {
    public static volatile ExtensionLookup emptyRegistry;

    /** Creates the empty registry on first use and returns it. */
    public static ExtensionLookup initialize() {
        if (emptyRegistry == null) {
            synchronized (ExtensionLookup.class) {
                if (emptyRegistry == null) {
                    emptyRegistry = new ExtensionLookup();
                }
            }
        }
        return emptyRegistry;
    }
}
