package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.ark.AIMConvCreateSingleConvParam;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMGroupService;

import java.util.HashMap;
import java.util.List;

/**
 * IM service: login state, conversations and change listeners.
 */
public class IMService {

    /**
     * Initialization configuration
     */
    public static ImConfig sConfig;

    /**
     * Listener registry for all callback mechanisms
     */
    public final ListenerRegistry listenerRegistry;

    /**
     * Service holder for AIM SDK
     */
    public AimServices aimServices = new AimServices();

    /**
     * Conversation cache service
     */
    public ConversationCache conversationCache = new ConversationCache();

    /**
     * Login status listener for the singleton
     */
    public LoginManager.LoginStatusListener loginStatusListener = new LoginManager.LoginStatusListener() {
        // Starts logged out, so the first IM_STATUS_LOGIN_ED report always counts as a login
        // transition.
        private LoginStatus currentStatus = LoginStatus.IM_STATUS_NON_LOGIN;

        // Runs handleLogin only on a change into IM_STATUS_LOGIN_ED and handleLogout only on a
        // change from it to IM_STATUS_NON_LOGIN. Repeated or other statuses just update
        // currentStatus.
        @Override
        public synchronized void onStatusChanged(LoginStatus status) {
            // Handle transitions into and out of the logged-in state
            if (currentStatus != LoginStatus.IM_STATUS_LOGIN_ED &&
                    status == LoginStatus.IM_STATUS_LOGIN_ED) {
                currentStatus = status;
                handleLogin();
            } else if (currentStatus == LoginStatus.IM_STATUS_LOGIN_ED &&
                    status == LoginStatus.IM_STATUS_NON_LOGIN) {
                currentStatus = status;
                handleLogout();
            } else {
                // Covers repeats and any status other than the two handled here, with no side
                // effects.
                currentStatus = status;
            }
        }

        // Rebinds only the conversation service after the sync reset. Group bindings are left as
        // they are.
        @Override
        public synchronized void onKickOut() {
            SyncManager.getInstance().reset();

            listenerRegistry.bindConvService(aimServices.convService);
        }

        // May follow a status change to IM_STATUS_NON_LOGIN, so handleLogout can run twice for one
        // logout. Its steps must tolerate being repeated.
        @Override
        public synchronized void onLogout(String uid) {
            handleLogout();
        }

        @Override
        public void onAuthError(final ImError error) {
            Log3.error("IMService", "auth error:" + error.toString());
        }

        // Services and sync state are reset before any listener is bound, so the bindings attach
        // to the instances held after reset.
        private void handleLogin() {
            aimServices.reset();
            SyncManager.getInstance().reset();

            listenerRegistry.bindConvService(aimServices.convService);
            listenerRegistry.bindGroupService(aimServices.groupService);
            listenerRegistry.bindGroupListeners(aimServices.groupService);
        }

        // The uid is cleared first, so login() no longer rejects a different uid once this has
        // run.
        private void handleLogout() {
            ImAccount.clearUid();
            SyncManager.getInstance().stop();
            // The listener methods lock the listener object, not IMService. This block takes the
            // same lock as login, logout and client creation while the bindings are reset.
            synchronized (IMService.this) {
                listenerRegistry.resetConvService(aimServices.convService);
                listenerRegistry.resetGroupService(aimServices.groupService);
                listenerRegistry.resetGroupListeners(aimServices.groupService);
            }
            // The resets above run against the services held before aimServices.init() is called.
            aimServices.init();
            conversationCache.clear();
        }
    };

    /**
     * Singleton holder
     */
    public static class IMServiceHolder {
        /**
         * Created on the first getInstance() call, through the holder class initialization.
         */
        public static final IMService instance = new IMService();

        public static IMService getInstance() {
            return instance;
        }
    }

    /**
     * Constructor; the shared instance is obtained through getInstance()
     */
    public IMService() {
        // Field initializers run before this body, so conversationCache is already set when it is
        // passed here.
        this.listenerRegistry = new ListenerRegistry(conversationCache);
    }

    /**
     * Gets the singleton instance of IMService
     */
    public static IMService getInstance() {
        return IMServiceHolder.getInstance();
    }

    /**
     * Initializes the IM service with configuration
     * @param config The IM configuration parameters
     */
    public static synchronized void initialize(ImConfig config) {
        // Only the first config is kept. Later calls are ignored, including their account.
        if (sConfig == null) {
            sConfig = config;

            // Set account information
            ImAccount.setAccount(config.account);
        }
    }

    /**
     * Checks if the user is currently logged in
     */
    public boolean isLoggedIn() {
        return getLoginStatus() == LoginStatus.IM_STATUS_LOGIN_ED;
    }

    /**
     * Gets the current login status
     */
    public LoginStatus getLoginStatus() {
        if (sConfig == null) return LoginStatus.IM_STATUS_NON_LOGIN;
        // Reading the status creates the client if it does not exist yet.
        return getOrCreateImClient(sConfig).getStatus();
    }

    /**
     * Logs in to the IM server
     * @param uid User ID
     * @param callback Login result callback
     */
    public synchronized void login(String uid, LoginCallback callback) {
        // Not initialized gives code -3 and an empty uid gives code -2. The callback is optional
        // in both cases.
        if (sConfig == null) {
            if (callback != null) {
                callback.onError(new ImError(-3, "invoke initialize method first."));
            }
            Log3.warn("IMService", "login error, invoke initialize method first.");
            return;
        }

        if (TextUtils.isEmpty(uid)) {
            if (callback != null) {
                callback.onError(new ImError(-2, "uid can not be null."));
            }
            Log3.warn("IMService", "login error, uid can not be null.");
            return;
        }

        // Validate account
        String lastUid = ImAccount.getUid();
        // A different uid is allowed only after logout clears the stored one. The same uid, or no
        // stored uid, proceeds to login.
        if (!TextUtils.isEmpty(lastUid) && !lastUid.equals(uid)) {
            ImError error = new ImError(-3, "login error, uid is changed, you should logout first；last uid：" + lastUid + ", current uid: " + uid);
            if (callback != null) {
                callback.onError(error);
            }
            Log3.warn("IMService", error.toString());
            return;
        }

        // Set up login status monitoring
        LoginManager.getInstance().addLoginStatusListener(loginStatusListener);

        // Perform login
        getOrCreateImClient(sConfig).login(uid, callback);
    }

    /**
     * Logs out from the IM server
     * @param callback Logout result callback
     */
    public synchronized void logout(LoginCallback callback) {
        if (sConfig == null) {
            if (callback != null) {
                callback.onError(new ImError(-3, "invoke initialize method first."));
            }
            Log3.warn("IMService", "logout error, invoke initialize method first.");
            return;
        }

        // Set up login status monitoring
        LoginManager.getInstance().addLoginStatusListener(loginStatusListener);

        // Perform logout
        getOrCreateImClient(sConfig).logout(callback);
    }

    /**
     * Registers a business for conversations
     * @param biz Business identifier
     * @return True if registration was successful
     */
    public boolean registerBiz(String biz) {
        if (sConfig == null) {
            Log3.warn("IMService", "registerBiz error, invoke initialize method first.");
            return false;
        }

        // Set up login status monitoring
        LoginManager.getInstance().addLoginStatusListener(loginStatusListener);

        return getOrCreateImClient(sConfig).registerBiz(biz);
    }

    /**
     * Unregisters a business from conversations
     * @param biz Business identifier
     * @return True if unregistration was successful
     */
    public boolean unregisterBiz(String biz) {
        if (sConfig == null) {
            Log3.warn("IMService", "unregisterBiz error, invoke initialize method first.");
            return false;
        }

        // Set up login status monitoring
        LoginManager.getInstance().addLoginStatusListener(loginStatusListener);

        return getOrCreateImClient(sConfig).unregisterBiz(biz);
    }

    /**
     * Client instance, created lazily by getOrCreateImClient
     */
    public volatile ImClient imClient;

    /**
     * Double-checked locking on the volatile field. The config is used only when the client is
     * first created; later arguments are ignored.
     */
    public final ImClient getOrCreateImClient(ImConfig config) {
        if (imClient == null) {
            synchronized (this) {
                if (imClient == null) {
                    imClient = new ImClient(aimServices, config);
                }
            }
        }
        return imClient;
    }

    /**
     * Adds a conversation listener
     * @param listener The listener to add
     */
    public void addConversationListener(ConversationListener listener) {
        if (listener != null) {
            listenerRegistry.addConversationListener(listener);
        }
        Log3.info("IMService", "addConversationListener: " + listener);
    }

    /**
     * Removes a conversation listener
     * @param listener The listener to remove
     */
    public void removeConversationListener(ConversationListener listener) {
        if (listener != null) {
            listenerRegistry.removeConversationListener(listener);
        }
        Log3.info("IMService", "removeConversationListener: " + listener);
    }

    /**
     * Adds a group change listener
     * @param listener The listener to add
     */
    public void addGroupChangeListener(GroupChangeListener listener) {
        if (listener != null) {
            listenerRegistry.addGroupListener(listener);
        }
        Log3.info("IMService", "addGroupChangeListener()");
    }

    /**
     * Removes a group change listener
     * @param listener The listener to remove
     */
    public void removeGroupChangeListener(GroupChangeListener listener) {
        if (listener != null) {
            listenerRegistry.removeGroupChangeListener(listener);
        }
        Log3.info("IMService", "removeGroupChangeListener()");
    }

    /**
     * Adds a group member change listener
     * @param listener The listener to add
     */
    public void addGroupMemberChangeListener(GroupMemberListener listener) {
        if (listener != null) {
            listenerRegistry.addGroupMemberListener(listener);
        }
        Log3.info("IMService", "addGroupMemberChangeListener()");
    }

    /**
     * Removes a group member change listener
     * @param listener The listener to remove
     */
    public void removeGroupMemberChangeListener(GroupMemberListener listener) {
        if (listener != null) {
            listenerRegistry.removeGroupMemberListener(listener);
        }
        Log3.info("IMService", "removeGroupMemberChangeListener()");
    }

    /**
     * Gets all cached conversations
     */
    public List<GroupInfo> getAllCachedConversations() {
        return conversationCache.getAll();
    }

    /**
     * Gets a cached conversation by ID
     */
    public GroupInfo getCacheConversation(String cid) {
        if (TextUtils.isEmpty(cid)) {
            Log3.warn("IMService", "getCacheConversation fail, cid is null.");
            return null;
        }
        return conversationCache.getConversation(cid);
    }

    /**
     * 浏览会话列表
     *
     * @param cid 要分页加载的会话id
     * @param count 条数限制，可选范围[1, 100]
     * @param listener 分页结果回调
     */
    public void loadConversations(String cid, int count, final ResultCallback4 listener) {
        // The inclusive range 1 to 100 is checked before login state. An out-of-range count gives
        // -2 even when logged out.
        if (count < 1 || count > 100) {
            if (listener != null) {
                listener.onMessage(new ImError(-2, "count must between 1 and 100."));
            }
            return;
        }
        AIMConvService aimConvService = aimServices.convService;
        // A null conversation service means not logged in (code -4).
        if (aimConvService == null) {
            if (listener != null) {
                listener.onMessage(new ImError(-4, "you are not login."));
            }
            Log3.warn("IMService", String.format("%s, you are not login.", "loadConversationsWithCid fail"));
            return;
        }
        // The callback is given the cache and count so it can use them on the loaded page.
        aimConvService.ListLocalConversationsWithCid(cid, count, new LoadConversationsCallback(conversationCache, count, listener));
    }

    /**
     * 获取指定会话
     *
     * @param cid           要获取的会话id
     * @param listener      回调
     */
    public void getConversation(String cid, final ConversationCallback listener) {
        // Without a listener nothing is looked up at all.
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            listener.onError(new ImError(-2, "cid is null."));
            return;
        }
        GroupInfo groupInfo = getCacheConversation(cid);
        // A cache hit answers synchronously on the caller's thread. Misses answer through the
        // service callback.
        if (groupInfo != null) {
            listener.onResult(groupInfo);
            return;
        }
        AIMConvService aimConvService = aimServices.convService;
        if (aimConvService != null) {
            aimConvService.GetConversation(cid, new GetConversationCallback(conversationCache, listener));
        } else {
            listener.onError(new ImError(-4, "you are not login."));
            Log3.warn("IMService", String.format("%s, you are not login.", "getConversation fail"));
        }
    }

    /**
     * 隐藏会话
     *
     * @param cid           要隐藏的会话id
     * @param callback      隐藏会话回调监听
     */
    public void hideConversation(String cid, final RecallCallback callback) {
        // A null callback skips the hide request entirely, not just the notification.
        if (callback == null) {
            return;
        }
        AIMConvService aimConvService = aimServices.convService;
        if (aimConvService == null) {
            callback.onError(new ImError(-4, "you are not login."));
            Log3.warn("IMService", String.format("%s, you are not login.", "hideConversation fail"));
        } else {
            HideCallback aimCallback = new HideCallback(callback);
            aimCallback.setLogTag("hideConversation: " + cid);
            aimConvService.Hide(cid, aimCallback);
        }
    }

    /**
     * 创建单聊
     *
     * @param uid       对方uid
     * @param nickName  对方昵称
     * @param ext       扩展字段
     * @param listener  消息状态监听
     */
    public void createSingleConversation(String uid, String nickName, HashMap<String, String> ext, final ConversationCallback listener) {
        AIMConvService aimConvService = aimServices.convService;
        // Logged out with a null listener returns silently without a log line.
        if (aimConvService == null) {
            if (listener != null) {
                listener.onError(new ImError(-4, "you are not login."));
                Log3.warn("IMService", String.format("%s, you are not login.", "createSingleConversation fail"));
            }
            return;
        }
        AIMConvCreateSingleConvParam param = ImParams.buildSingleParam(uid, nickName);
        // Replaces whatever ext buildSingleParam set.
        param.ext = ext;
        aimConvService.CreateSingleConversation(param, new CreateSingleCallback(listener), null);
    }

    /**
     * 创建群会话。群会话类型为普通群聊
     *
     * @param uidList              创建群会话成员uid列表
     * @param groupName             会话名称
     * @param groupIcon           群头像
     * @param groupNotice          群公告
     * @param groupExtra             群扩展参数
     * @param ext 关联数据
     * @param listener          消息状态监听
     */
    public void createGroupConversation(List<String> uidList, String groupName, String groupIcon, String groupNotice, String groupExtra, HashMap<String, String> ext, GroupCreateCallback listener) {
        AIMGroupService aimGroupService = aimServices.groupService;
        // Being logged out is reported here as invalid params (-2), not as -4.
        if (aimGroupService == null || uidList == null || uidList.isEmpty()) {
            if (listener != null) {
                listener.onError(new ImError(-2, "create group param is invalid."));
            }
            Log3.error("IMService", "create group param is invalid.,aimGroupService:" + aimGroupService + ",uidList:" + uidList);
            return;
        }
        aimGroupService.CreateGroupConversation(ImParams.buildGroupParam(uidList, groupName, groupIcon, groupNotice, groupExtra, ext), new GroupCreateAdapter(listener));
    }

    @NonNull
    public AimServices getAimServiceHolder() {
        return aimServices;
    }
}
