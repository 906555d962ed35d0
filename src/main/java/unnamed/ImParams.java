/*
 * Fills the SDK's creation parameters of a single or group conversation from the values the app
 * passes.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvCreateSingleConvParam;
import com.alibaba.android.ark.AIMGroupCreateGroupConvParam;

import java.util.HashMap;
import java.util.List;

/**
 * Builds the SDK's parameters of a new conversation.
 */
public class ImParams {

    /**
     * A chat with uid, titled with the other's nickname.
     */
    public static AIMConvCreateSingleConvParam buildSingleParam(String uid, String nickName) {
        AIMConvCreateSingleConvParam param = new AIMConvCreateSingleConvParam();
        // Only the other user's uid is added here; the param's uid list is used as the SDK created
        // it.
        param.uids.add(uid);
        param.title = nickName;
        return param;
    }

    public static AIMGroupCreateGroupConvParam buildGroupParam(List<String> uids, String name, String icon,
                                                               String notice, String extra, HashMap<String, String> ext) {
        AIMGroupCreateGroupConvParam param = new AIMGroupCreateGroupConvParam();
        // uids must not be null, since addAll fails on a null list.
        param.uids.addAll(uids);
        param.title = name;
        param.icon = icon;
        param.notice = notice;
        param.extension = extra;
        // A null ext keeps the ext the param was created with instead of clearing it.
        if (ext != null) {
            param.ext = ext;
        }
        return param;
    }
}
