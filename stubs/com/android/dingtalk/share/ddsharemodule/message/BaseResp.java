// Stands in for the DingTalk share SDK's response (message.BaseResp): the result DingTalk writes
// into the extras of the intent that starts the app's callback Activity.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class BaseResp {
    public static final String KEY_ERR_CODE = "dd_share_resp_err_code";
    public static final String KEY_ERR_STR = "dd_share_resp_err_str";
    public static final String KEY_TRANSACTION = "dd_share_resp_transaction";

    public int mErrCode;
    public String mErrStr;
    public String mTransaction;

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERR_CODE, mErrCode);
        bundle.putString(KEY_ERR_STR, mErrStr);
        bundle.putString(KEY_TRANSACTION, mTransaction);
    }

    public void fromBundle(Bundle bundle) {
        mErrCode = bundle.getInt(KEY_ERR_CODE);
        mErrStr = bundle.getString(KEY_ERR_STR);
        mTransaction = bundle.getString(KEY_TRANSACTION);
    }
}
