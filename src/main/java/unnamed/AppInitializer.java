/*
 * Static init entry point that takes the Application; its body performs no work.
 */
package unnamed;

import android.app.Application;

public class AppInitializer {

    public static void init(Application application) {
    }
}
