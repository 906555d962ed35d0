/*
 * Router service, registered as a singleton with priority 2500 under the share-controller and
 * component-listener interfaces, that forwards app ids, requests and responses to the CroManager
 * singleton and sets up ShareContext with the app context. Its lifecycle hooks call the base class
 * first, then run setup again when the main view is created, check for a reinit when the app comes
 * to the foreground, and clear the collector after a login action.
 */
package unnamed;

import android.os.Bundle;

import com.valdevia.router.interfaces.annotation.RouterService;

@RouterService(interfaces = {ShareController.class, ComponentListener.class},
        singleton = true, priority = 2500)
public class AppServiceImpl extends BaseRouterService implements ShareController {


    @Override
    public void init() {
        // Uses the app context held by the base class.
        ShareContext.init(mAppContext);
    }

    /**
     * The main screen opens only once privacy is agreed: the CRO module starts there.
     */
    @Override
    public void onMainViewCreate(ActivityHost layer) {
        super.onMainViewCreate(layer);
        init();
    }

    @Override
    public void setAppId(String appId) {
        CroManager.getInstance().updateConfig(appId);
    }

    @Override
    public void setToken(String token) {
        CroManager.getInstance().onAudioRecordCroDisable(token);
    }

    @Override
    public void sendRequest(ShareRequest request) {
        CroManager.getInstance().feedData(request);
    }

    @Override
    public void handleResponse(ShareRequest res) {
        CroManager.getInstance().feedDataFrame(res);
    }

    @Override
    public void onAppForeground() {
        super.onAppForeground();
        CroManager.getInstance().checkReinit();
    }

    @Override
    public void onComponentAction(ComponentListener componentWeakReference, String action, Bundle params) {
        super.onComponentAction(componentWeakReference, action, params);
        // Only the exact action string onLogin triggers clearing.
        if ("onLogin".equals(action)){
            CroManager.getInstance().clearCollector();
        }
    }
}
