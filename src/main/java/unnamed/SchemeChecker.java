package unnamed;

/**
 * Whether a URI scheme is the app's own (inner) scheme: AppEnvInfo.APP_SCHEME, from app_config's
 * "appScheme".
 */
public class SchemeChecker {
    public static boolean isInnerScheme(String scheme) {
        return scheme != null && scheme.equalsIgnoreCase(AppEnvInfo.APP_SCHEME);
    }
}
