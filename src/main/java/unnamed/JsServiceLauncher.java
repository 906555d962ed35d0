package unnamed;

import com.autonavi.minimap.ajx3.Ajx;

/**
 * Starts the AJX global JS service of a project.
 */
public class JsServiceLauncher {
    public static void start(String service, String project) {
        Ajx.getInstance().startService(service, project);
    }
}
