package unnamed;

/**
 * Gives the app environment. Callers name the getter in several ways; they are all getContext.
 */
public interface AppProvider {
    AppEnvironment getContext();

    default AppEnvironment getEnvironment() {
        return getContext();
    }

    default AppEnvironment getAppContext() {
        return getContext();
    }

    default AppEnvironment getAppInfo() {
        return getContext();
    }

    default AppEnvironment getAppComponent() {
        return getContext();
    }

    default AppEnvironment getApp() {
        return getContext();
    }
}
