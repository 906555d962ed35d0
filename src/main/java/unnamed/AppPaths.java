package unnamed;

/**
 * Paths of the AJX bundle the main screen opens: the home page, and the JS service stopped when
 * the main screen goes.
 */
public class AppPaths {
    public static final String HOME_URL = "path://ajx_bundle_driver/src/home/Home.page.js";
    public static final String SERVICE_NAME = "globalService";
}
