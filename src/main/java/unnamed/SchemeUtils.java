package unnamed;

/**
 * Whether a URI scheme is a web scheme (http or https).
 */
public class SchemeUtils {
    public static boolean isWebScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
