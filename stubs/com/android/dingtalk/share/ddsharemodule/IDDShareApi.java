// Stands in for the DingTalk share SDK's API (IDDShareApi): it talks to the DingTalk app.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean isDDAppInstalled();

    boolean isDDSupportAPI();

    boolean sendReq(BaseReq request);

    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}
