// Stands in for the DingTalk share SDK's factory (DDShareApiFactory) and the API it makes. A plain
// stand-in: installed and supported come from the package manager (the DingTalk package, and an
// Activity of it that takes the share action); a request goes to DingTalk as an intent with the
// request, the app id and the caller's package in its extras; handleIntent reads the request or
// response that the intent carries.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

/**
 * The factory keeps only the application context, so the API it returns does not hold an Activity.
 * sendReq sends nothing and returns false when the request is null or no DingTalk Activity takes
 * the share action.
 */
public class DDShareApiFactory {
    public static final String DD_PACKAGE = "com.android.dingtalk.share.app";
    public static final String ACTION_SHARE = "com.android.dingtalk.share.action.SEND";
    public static final String KEY_COMMAND = "dd_share_command";
    public static final String KEY_APP_ID = "dd_share_app_id";
    public static final String KEY_CALLER_PACKAGE = "dd_share_caller_package";
    public static final String KEY_MULTI_ACCOUNT = "dd_share_multi_account";
    public static final int COMMAND_REQ = 1;
    public static final int COMMAND_RESP = 2;

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean supportMultiAccount) {
        return new ShareApi(context.getApplicationContext(), appId, supportMultiAccount);
    }

    static class ShareApi implements IDDShareApi {
        final Context context;
        final String appId;
        final boolean supportMultiAccount;

        ShareApi(Context context, String appId, boolean supportMultiAccount) {
            this.context = context;
            this.appId = appId;
            this.supportMultiAccount = supportMultiAccount;
        }

        @Override
        public boolean isDDAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isDDSupportAPI() {
            return isDDAppInstalled() && shareIntent().resolveActivity(context.getPackageManager()) != null;
        }

        @Override
        public boolean sendReq(BaseReq request) {
            if (request == null || !isDDSupportAPI()) {
                return false;
            }
            Bundle extras = new Bundle();
            request.toBundle(extras);
            Intent intent = shareIntent().putExtras(extras)
                    .putExtra(KEY_COMMAND, COMMAND_REQ)
                    .putExtra(KEY_APP_ID, appId)
                    .putExtra(KEY_CALLER_PACKAGE, context.getPackageName())
                    .putExtra(KEY_MULTI_ACCOUNT, supportMultiAccount)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null) {
                return false;
            }
            switch (extras.getInt(KEY_COMMAND)) {
                case COMMAND_REQ: {
                    BaseReq req = new BaseReq();
                    req.fromBundle(extras);
                    handler.onReq(req);
                    return true;
                }
                case COMMAND_RESP: {
                    BaseResp resp = new BaseResp();
                    resp.fromBundle(extras);
                    handler.onResp(resp);
                    return true;
                }
                default:
                    return false;
            }
        }

        Intent shareIntent() {
            return new Intent(ACTION_SHARE).setPackage(DD_PACKAGE);
        }
    }
}
