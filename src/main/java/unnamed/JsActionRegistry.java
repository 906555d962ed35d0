package unnamed;

import floatingwindow.ModuleFloatingWindow;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's JS actions by name. At app creation each name is registered in the app's
 * ActionProvider (where the main screen's class lookup also finds it); resolveClass gives the
 * JsAction class of a name. A later step adds its actions to ACTIONS.
 */
public class JsActionRegistry extends BaseRouterService implements ClassResolver {
    public static final Map<String, Class<? extends JsAction>> ACTIONS = new LinkedHashMap<>();

    static {
        for (String module : MapModuleAction.MODULES.keySet()) {
            ACTIONS.put(module, MapModuleAction.class);
        }
        ACTIONS.put("sendBroadcast", BroadcastJsAction.class);
        ACTIONS.put("setActionConfigurable", ActionConfigurableAction.class);
        ACTIONS.put("logBody", LogBodyAction.class);
        ACTIONS.put("nearbyStore", NearbyStoreAction.class);
        ACTIONS.put("openUrl", OpenUrlAction.class);
        ACTIONS.put("checkPermission", PermissionCheckAction.class);
        ACTIONS.put("showPanellist", PanelListHandler.class);
        ACTIONS.put("reportState", ReportStateAction.class);
        ACTIONS.put("setStatusBarBgColor", SetStatusBarColorAction.class);
        ACTIONS.put("registerDefaultCallback", DefaultCallbackHandler.class);
        ACTIONS.put("deprecated", DeprecatedJsAction.class);
        ACTIONS.put("backTo", HistoryBackToAction.class);
        ACTIONS.put("floatingWindow", ModuleFloatingWindow.class);
    }

    @Override
    public void onAppCreate(AppEnvironment env) {
        super.onAppCreate(env);
        for (Map.Entry<String, Class<? extends JsAction>> entry : ACTIONS.entrySet()) {
            env.getActionProvider().register(entry.getKey(), entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends JsAction> resolveClass(String page) {
        Class<?> cls = mAppContext == null ? null : mAppContext.getActionProvider().findClass(page);
        return cls != null && JsAction.class.isAssignableFrom(cls) ? (Class<? extends JsAction>) cls : null;
    }
}
