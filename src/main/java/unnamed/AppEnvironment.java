package unnamed;

import android.app.Application;

public interface AppEnvironment {
    AppConfig getConfig();

    Application getApplication();

    ActionProvider getActionProvider();

    /**
     * Callers ask for the application as getContext too.
     */
    default Application getContext() {
        return getApplication();
    }
}
