package unnamed;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * The process's WeChat entry handler: sends requests through the registered API and routes
 * WeChat's response to the listener of the latest request (a later request replaces it), with
 * the path of the mini program it launched.
 */
public class WxApiManager extends WxEntryHandler {
    public static final WxApiManager INSTANCE = new WxApiManager();

    public RouteResultListener resultListener;
    public String path;

    public static WxApiManager getInstance() {
        return INSTANCE;
    }

    public boolean sendReq(BaseReq req, RouteResultListener resultListener) {
        this.resultListener = resultListener;
        this.path = req instanceof WXLaunchMiniProgram.Req ? ((WXLaunchMiniProgram.Req) req).path : null;
        // Before registerApi there is no API to send with.
        return api != null && api.sendReq(req);
    }

    public boolean launchMiniProgram(String userName, String path, int miniProgramType, RouteResultListener resultListener) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniProgramType;
        return sendReq(req, resultListener);
    }

    @Override
    public void onResponse(BaseResp resp) {
        RouteResultListener listener = resultListener;
        resultListener = null;
        if (listener != null) {
            listener.onResult(resp.errCode, resp.errStr, path);
        }
    }
}
