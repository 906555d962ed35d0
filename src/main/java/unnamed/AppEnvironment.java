package unnamed;

import android.app.Application;

public interface AppEnvironment {
    AppConfig getConfig();

    Application getApplication();

    ActionProvider getActionProvider();
}
