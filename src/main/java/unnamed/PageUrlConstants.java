package unnamed;

/**
 * A page URL: the app's scheme (app_config "appScheme") opening an AJX page, with its
 * parameters (path=..., ...) after the prefix.
 */
public class PageUrlConstants {
    public static final String URL_PREFIX = "fenranexdriver://ajx?";
}
