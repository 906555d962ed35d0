package unnamed;

/**
 * Facts fixed when the app is built. This build has no product flavours, so the flavour name is
 * empty.
 */
public class BuildInfo {
    public static final String flavor = "";
}
