// Stands in for the DingTalk share SDK's request (message.BaseReq): a plain request written to
// and read from the extras of the intent that goes between the app and DingTalk.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class BaseReq {
    public static final String KEY_TRANSACTION = "dd_share_req_transaction";

    public String mTransaction;

    public void toBundle(Bundle bundle) {
        bundle.putString(KEY_TRANSACTION, mTransaction);
    }

    public void fromBundle(Bundle bundle) {
        mTransaction = bundle.getString(KEY_TRANSACTION);
    }
}
