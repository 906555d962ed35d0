/*
 * Runnable singleton whose run simply calls ModuleAmapApp.launch().
 */
package unnamed;

import com.valdevia.ajx3.modules.ModuleAmapApp;

public final class AmapAppLauncher implements Runnable {

    public static final AmapAppLauncher INSTANCE = new AmapAppLauncher();

    @Override
    public final void run() {
        ModuleAmapApp.launch();
    }
}
