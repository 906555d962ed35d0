package unnamed;

import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMGroupService;

/**
 * The IM SDK's services of the signed-in user (null while nobody is signed in), and the app's
 * foreground state handed to the SDK.
 */
public class AimServices {
    public AIMConvService convService;
    public AIMGroupService groupService;

    /**
     * Takes the services of the user now signed in.
     */
    public void reset() {
        String uid = ImAccount.getUid();
        convService = uid == null ? null : AIMEngine.getConvService(uid);
        groupService = uid == null ? null : AIMEngine.getGroupService(uid);
    }

    /**
     * Back to no services, as before any sign-in.
     */
    public void init() {
        convService = null;
        groupService = null;
    }

    public void onForeground() {
        AIMEngine.setForeground(true);
    }

    public void onBackground() {
        AIMEngine.setForeground(false);
    }
}
