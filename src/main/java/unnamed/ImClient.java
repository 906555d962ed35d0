package unnamed;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The IM connection of the app's account: signs a uid in and out (there is no IM server here to
 * ask, so a sign-in with a uid succeeds), tells LoginManager, and keeps the businesses whose
 * conversations the app takes.
 */
public class ImClient {
    public final AimServices aimServices;
    public final ImConfig config;
    public volatile LoginStatus status = LoginStatus.IM_STATUS_NON_LOGIN;
    public final Set<String> businesses = new HashSet<>();

    public ImClient(AimServices aimServices, ImConfig config) {
        this.aimServices = aimServices;
        this.config = config;
    }

    public LoginStatus getStatus() {
        return status;
    }

    public void login(String uid, LoginCallback callback) {
        if (TextUtils.isEmpty(config.account)) {
            ImError error = new ImError(-1, "no IM account");
            LoginManager.getInstance().notifyAuthError(error);
            if (callback != null) {
                callback.onError(error);
            }
            return;
        }
        ImAccount.setUid(uid);
        status = LoginStatus.IM_STATUS_LOGIN_ED;
        LoginManager.getInstance().notifyStatus(status);
        if (callback != null) {
            callback.onLoginSuccess();
        }
    }

    public void logout(LoginCallback callback) {
        String uid = ImAccount.getUid();
        status = LoginStatus.IM_STATUS_NON_LOGIN;
        LoginManager.getInstance().notifyStatus(status);
        LoginManager.getInstance().notifyLogout(uid);
        if (callback != null) {
            callback.onLoginSuccess();
        }
    }

    public synchronized boolean registerBiz(String biz) {
        return !TextUtils.isEmpty(biz) && businesses.add(biz);
    }

    public synchronized boolean unregisterBiz(String biz) {
        return businesses.remove(biz);
    }
}
