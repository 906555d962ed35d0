/*
 * Manages one WebSocket connection to a configured server on Android: it builds a signed
 * connection URL, connects, and then uploads an XINFO message whose acknowledgement gates business
 * sending. Reconnects, ack timeouts and disconnects all run as messages on a private
 * HandlerThread, while the WebSocketClient subclass's callbacks update the shared volatile flags
 * connected, reconnecting, xinfoUploaded, sendable and autoReconnect. Incoming JSON is dispatched
 * by msgType: 4 and 5 are acks for uploads, and 3 is a server push that is passed to listeners and
 * answered with msgType 2. On close, unless the code is in 4100-4999 or autoReconnect is off, a
 * reconnect is scheduled with a delay that doubles up to 60 s. Callers construct the client, add
 * listeners, call connect, send through sendMessage and release everything with destroy.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.websocket.client.MessageInfo;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/**
 * WebSocket 客户端, 提供重连机制及相关API
 */

public class AMapWebSocketClient {

    /**
     * Milliseconds before the reconnect that onClose posts. Each close doubles it, capped at 60000
     * (1000, 2000, ... 32000, then 60000). A 200 XINFO ack or connect's reconnect branch resets it
     * to 1000.
     */
    public long reconnectDelay = 1000L; // 重连延迟时间

    /**
     * Holds the application context taken in the constructor, or null when null was passed;
     * uploadXInfo returns early in that case.
     */
    public Context context;

    /**
     * 用于内部执行异步操作的辅助线程
     */
    public SocketHandlerThread handlerThread;

    /**
     * Bound to handlerThread's looper, so every delayed or posted action runs on that one thread.
     * destroy sets it to null, which is why each use checks for null first.
     */
    public MessageHandler handler;

    /**
     * WebSocket client
     */
    public WebSocketClient webSocketClient;

    /**
     * WebSocket 是否已连接,onOpen() 回调设置已连接时候为true,onClose()、onError()回调中设置为false
     */
    public volatile boolean connected;

    /**
     * WebSocket 标记位,是否正在重连
     */
    public volatile boolean reconnecting;

    /**
     * WebSocket 是否已上传XINFO
     */
    public volatile boolean xinfoUploaded;

    /**
     * WebSocket 是否可以发送业务消息,在收到业务上行回复业务消息之前都不可以发送新的业务消息
     */
    public volatile boolean sendable;

    /**
     * WebSocket 是否自动重连
     */
    public volatile boolean autoReconnect;

    /**
     * WebSocket Connect 回调
     */
    public List<WebSocketListener> listeners;

    /**
     * WebSocket 配置信息
     */
    public ClientConfig config;

    /**
     * Business id from the config; when non-empty, generateMessageId prefixes every id with it and
     * a '#'.
     */
    public String clientId;

    /**
     * 自定义spcode与div
     */
    public SdkPackageConfig spCodeProvider;

    /**
     * 创建WebSocket对象
     * @param context 安卓上下文对象
     * @param config 客户端连接配置,{@link ClientConfig}
     */
    public AMapWebSocketClient(Context context,
                               ClientConfig config) {
        // A null context is only logged. Construction continues and the context field stays null.
        if (context == null) {
            WsLogger.error("AMapWebSocketClient", "context is null!!", null, null, null);
        }
        this.webSocketClient = null;
        this.connected = false;
        this.listeners = null;
        this.context = context == null ? null : context.getApplicationContext();
        // The thread must be started before getLooper is called, because the Handler below needs a
        // live looper.
        this.handlerThread = new SocketHandlerThread("aMapWebSocketClientAction");
        handlerThread.start();
        this.handler = new MessageHandler(handlerThread.getLooper());
        this.reconnectDelay = 1000L;
        this.reconnecting = false;
        this.xinfoUploaded = false;
        this.sendable = true;
        this.autoReconnect = true;
        // A null config is replaced by a default ClientConfig, so later config calls need no null
        // checks.
        if (config == null) {
            config = new ClientConfig();
        }
        this.config = config;
        this.spCodeProvider = config.getSdkPackageConfig();
        this.clientId = config.getBusinessId();
        // The configured timeout is in seconds. For example, 10 becomes 10000 ms, and that value
        // is used for both the XINFO ack and business message acks.
        this.ackTimeout = this.config.getAckTimeout() * 1000;// 转换为毫秒数
    }

    /**
     * 尝试连接到WebSocket后台
     */
    public void connect() {
        // The first call builds and starts the client. A later call reuses the existing client
        // only while it is neither connected nor already reconnecting. Any exception is logged and
        // swallowed.
        try {
            WsLogger.info("AMapWebSocketClient", "开始建立websocket连接");
            if (webSocketClient == null) {
                StringBuilder urlBuilder = new StringBuilder();
                String serverUrl = config.getServerUrl();
                urlBuilder.append(!TextUtils.isEmpty(config.getServerUrl()) ? config.getServerUrl() : serverUrl);
                // Ensures the base URL ends in '?' before the parameters are appended. An empty
                // URL makes charAt(-1) throw, which the outer catch logs, so no client is created.
                if (urlBuilder.charAt(urlBuilder.length() - 1) != '?'){
                    urlBuilder.append("?");
                }

                Map<String, String> query = new HashMap<>();

                // The keys ts and scode, and the empty key, are removed from the returned map
                // before copying, because the signing step below sets ts and scode itself.
                final Map<String, String> userQuery = config.getQueryParams();
                if (userQuery != null && userQuery.size() > 0){
                    if (userQuery.containsKey("ts")){
                        userQuery.remove("ts");
                    }
                    if (userQuery.containsKey("scode")){
                        userQuery.remove("scode");
                    }
                    if (userQuery.containsKey("")){
                        userQuery.remove("");
                    }

                    query.putAll(userQuery);
                }

                // Uses the configured API key, or KeyUtil's value when that key is empty.
                query.put("key", !TextUtils.isEmpty(config.getApiKey()) ? config.getApiKey() : KeyUtil.getKey(context));

                // These defaults are used only when no SdkPackageConfig was given; otherwise its
                // title and name replace both.
                String spcode = "androidWSC";// 默认的spcode
                String div = "1.0.0";// 默认的sdk版本号;
                if (this.spCodeProvider != null) {
                    spcode = this.spCodeProvider.getTitle();
                    div = this.spCodeProvider.getName();
                }

                query.put("spcode", spcode);
                query.put("div", div);
                // The interval plus 3 seconds, sent as text; an interval of 30 gives "33". The
                // same interval becomes the connection-lost timeout below.
                query.put("keepAlive", String.valueOf((config.getKeepAliveInterval() + 3)));//心跳检测的时间，保活时间,心跳间隔在client上多加3秒

                // Device id fallback chain: primary, then secondary, then fallback source. A
                // random UUID is used last, and it differs on each fresh build of the client.
                String deviceId = DeviceUtil.getPrimaryDeviceId(context);
                if (TextUtils.isEmpty(deviceId)){
                    deviceId = DeviceUtil.getSecondaryDeviceId(context);
                    if (TextUtils.isEmpty(deviceId)){
                        deviceId = DeviceUtil.getFallbackDeviceId(context);
                        if (TextUtils.isEmpty(deviceId)){
                            deviceId = UUID.randomUUID().toString();
                        }
                    }
                }
                query.put("deviceid", deviceId);
                query.put("system", Build.VERSION.RELEASE);
                query.put("platform", "android");

                // businessId is sent only when the config has a non-empty value.
                if (!TextUtils.isEmpty(config.getBusinessId())){
                    query.put("businessId", config.getBusinessId());
                }

                // The signature covers the query as it stands here. ts and scode are added only
                // after signing, so they are not part of the signed data.
                String dataSign = MapQueryUtil.toQueryString(query);
                String ts = SignUtil.getTimestamp();
                String sign = SignUtil.sign(context, ts, dataSign);
                query.put("ts", ts);
                query.put("scode", sign);

                String encodeQuery = getEncodeQueryString(query);
                String fullUrl = urlBuilder.append(encodeQuery).toString();

                Map<String, String> header = new HashMap<>();
                // Sent as a handshake header on the opening HTTP request.
                header.put("Accept-Encoding", "gzip, deflate");

                // Callbacks go to the inner WebSocketClientCallBack. connect starts the connection
                // without waiting, so reconnecting marks an attempt in progress until onOpen,
                // onError or onClose clears it.
                webSocketClient = new WebSocketClientCallBack(new URI(fullUrl), header);
                webSocketClient.setConnectionLostTimeout(config.getKeepAliveInterval());
                webSocketClient.setTcpNoDelay(true);
                webSocketClient.connect();
                reconnecting = true;
                autoReconnect = true;
            }
            // After a fresh build, reconnecting is already true, so this branch runs only on later
            // calls while the socket is idle. It also resets the backoff delay to 1000 ms.
            if (webSocketClient != null && !reconnecting && !connected) {
                webSocketClient.reconnect();
                reconnecting = true;
                autoReconnect = true;
                reconnectDelay = 1000L;
            }
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "connect exception", e, CLASS_SIMPLE_NAME, "connect");
        }
    }

    /**
     * 监测网络变化，网络改变时重试连接
     */
    public synchronized void callRegisterNetStatusListener() {
        // The synchronized method and the null check keep a single receiver registered, even
        // though onOpen calls this method on every successful connection.
        try {
            if (networkReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                networkReceiver = new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        // On each connectivity broadcast with the network up and autoReconnect on,
                        // any pending reconnect is dropped and one is posted immediately, so
                        // bursts of broadcasts collapse into one attempt. reConnect itself does
                        // nothing while connected or reconnecting.
                        if (autoReconnect && isNetConnected() && handler != null) {
                            handler.removeMessages(HANDLER_RECONNECT_WEBSOCKET);
                            handler.sendEmptyMessage(HANDLER_RECONNECT_WEBSOCKET);
                        }
                    }
                };
                // The receiver stays registered until destroy unregisters it.
                this.context.registerReceiver(networkReceiver, intentFilter);
            }
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "registNetStatusListener exception! ", e, CLASS_SIMPLE_NAME, "registNetStatusListener");
        }
    }

    /**
     * 检测网络是否连接中
     * @return true 如果网络已连接,否则false
     */
    public boolean isNetConnected() {
        // Returns false when there is no active NetworkInfo or when the lookup throws.
        boolean isConnect = false;
        try {
            NetworkInfo info = DeviceUtil.getActiveNetworkInfo(this.context);
            if (info != null) {
                isConnect = info.isConnected();
            }
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "isNetConnected exception! ", e, CLASS_SIMPLE_NAME, "isNetConnected");
        }
        return isConnect;
    }

    /**
     * 发送 xinfo
     */
    public void uploadXInfo() {
        // Sends XINFO as bizType 101 and starts an ackTimeout timer. processServerAckMsg cancels
        // the timer when the ack arrives. If the timer fires first, innerDisConnect closes the
        // socket with code 4000, which lies outside 4100-4999, so onClose schedules a reconnect.
        if (this.context == null) {
            WsLogger.error("AMapWebSocketClient", "uploadXINFO contex is null", null, null, null);
            return;
        }
        try {
            WsLogger.info("AMapWebSocketClient", "开始上传XINFO");
            String xinfo = SignUtil.getXInfo(this.context);
            sendMsg2Server(BIZ_TYPE_XINFO_SEND, generateMessageId(), xinfo);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(HANDLER_UPLOAD_XINFO_TIMEOUT, ackTimeout);
            }
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "uploadXINFO exception！", e, CLASS_SIMPLE_NAME, "uploadXINFO");
        }
    }

    /**
     * 内部断连接方法
     */
    public void innerDisConnect() {
        try {
            // Closes only while connected, using code 4000; when not connected, nothing happens.
            if (webSocketClient != null && connected) {
                webSocketClient.close(WS_CLOSE_XINFO_UPLOAD_FAILED, "upload xinfo failed.");
            }
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "innerDisConnect exception! ", e, CLASS_SIMPLE_NAME, "innerDisConnect");
        }
    }

    /**
     * 对WebSocket 进行握手
     */
    public void reConnect() {
        // Runs on the handler thread for each reconnect message. With no client it falls back to
        // the full connect(). Unlike connect's branch, it does not reset reconnectDelay, so the
        // backoff keeps growing across repeated failures.
        try {
            if (webSocketClient != null) {
                if (!reconnecting && !connected) {
                    WsLogger.info("AMapWebSocketClient", "retry connect to websocket server...");
                    webSocketClient.reconnect();
                    reconnecting = true;
                }
                return;
            }
            connect();
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "reConnect exception", e, CLASS_SIMPLE_NAME, "reConnect");
        }
    }

    /**
     * 关闭连接,不触发重连
     */
    public void disconnect() {
        // Queues a close with code 1000. The close itself happens on the handler thread, which
        // also turns autoReconnect off there.
        sendDisconnectMsg(WS_CLOSE_APP_STOP, "");
    }

    /**
     * 带指定关闭原因等连接,不触发重连
     *
     * @param clientCoded 客户端自定义关闭码,取值范围4100-4999
     * @param reason 关闭原因
     */
    public void disconnectWithReason(final int clientCoded, String reason) {
        // Codes outside 4100-4999 are replaced by 1000. For example, 4000 becomes 1000, while 4200
        // is kept. Either way the handler turns autoReconnect off; a kept 4100-4999 code also
        // makes onClose skip reconnecting.
        if (clientCoded < 4100 || clientCoded > 4999) {
            sendDisconnectMsg(WS_CLOSE_APP_STOP,reason);
        }else {
            sendDisconnectMsg(clientCoded,reason);
        }
    }

    /**
     * 是否可以通过WebSocket发送业务消息
     * @return true 可以发送,否则false
     */
    public boolean isReadyToSend() {
        // True only once the socket is open, the XINFO ack returned 200, and no business message
        // is awaiting its ack.
        return this.connected && this.xinfoUploaded && this.sendable;
    }

    /**
     * Only one business message may be outstanding. This returns null when not ready or on
     * failure, otherwise the message id. sendable is restored by a msgType 5 ack, a non-200
     * msgType 4 ack, the ack timeout, onError or onClose.
     */
    public String sendMessage(int bizType, String bizData) {
        if (!isReadyToSend()) {
            return null;
        }
        String msgId = null;
        try {
            String newMsgId = generateMessageId();
            // The slot is taken before anything is sent, so a second caller sees isReadyToSend
            // false.
            sendable = false;
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_SEND_MSG_TIMEOUT;
                // This MessageInfo travels with the timeout message and is what listeners receive
                // if the timeout fires.
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.oooo0oo0o00o0(bizType);
                messageInfo.o0o0o(newMsgId);
                messageInfo.o00o00o00o00oo(bizData);
                msg.obj = messageInfo;
                handler.sendMessageDelayed(msg, ackTimeout);
            }
            // Sent only once the slot is taken and the timeout posted: the ack may come back at once.
            sendMsg2Server(bizType, newMsgId, bizData);
            // sendMsg2Server logs its own failures and does not rethrow them. So an unsent message
            // still returns its id, and the slot stays taken until an ack, the timeout, an error
            // or a close frees it.
            msgId = newMsgId;
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "webSocket 发送消息出现异常！", e, CLASS_SIMPLE_NAME, "reConnect");
        }
        return msgId;
    }

    /**
     * Wraps the payload in the upload envelope with msgType 1, where content is bizData as a
     * string. Errors are logged here and not passed to the caller.
     */
    public void sendMsg2Server(int bizType, String msgId, String bizData) throws Throwable {
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("bizType", bizType);
            sendJson.put("msgType", 1);
            sendJson.put("messageId", msgId);
            sendJson.put("content", bizData);
            WsLogger.info("AMapWebSocketClient", "websocket 发送消息给服务端：" + sendJson.toString());
            webSocketClient.send(sendJson.toString());
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "sendMsg2Server exception！", e, CLASS_SIMPLE_NAME, "sendMsg2Server");
        }
    }

    /**
     * Creates the list on first use and ignores a listener already present, compared by equals.
     * Listeners are called from both the socket callback thread and the handler thread.
     */
    public void addListener(WebSocketListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Tears down in order: queue a disconnect, clear and drop the handler, stop the thread,
     * unregister the receiver, close the socket directly, and drop the listeners. The client is
     * not meant to be reused afterwards.
     */
    public void destroy() {
        try {
            disconnect();
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                // Clearing the queue can discard the disconnect just posted, so the direct close
                // below is what closes the socket. With the handler null, onClose can no longer
                // schedule a reconnect.
                this.handler = null;
            }
            if (this.handlerThread != null) {
                this.handlerThread.quit();
                this.handlerThread = null;
            }
            if (this.networkReceiver != null) {
                this.context.unregisterReceiver(this.networkReceiver);
                this.networkReceiver = null;
            }
            if (this.webSocketClient != null) {
                this.webSocketClient.close(WS_CLOSE_APP_STOP, "");
            }
            this.webSocketClient = null;
            if (this.listeners != null) {
                this.listeners.clear();
                this.listeners = null;
            }
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "destroy exception！", e, CLASS_SIMPLE_NAME, "destroy");
        }
    }

    /**
     * Returns a random UUID, prefixed by clientId and '#' when clientId is set, for example "biz#"
     * followed by the UUID.
     */
    public String generateMessageId() {
        String rpcId = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(this.clientId)){
            rpcId = this.clientId + "#" + rpcId;
        }
        return rpcId;
    }

    /**
     * Joins entries as key=value with '&', in the map's iteration order; a null value becomes
     * empty. For example, {a: "x y"} gives "a=x+y". Returns null if any step throws.
     */
    public static String getEncodeQueryString(Map<String, String> params) {
        try {
            StringBuilder paramsBuilder = new StringBuilder();

            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                if (val == null) {
                    val = "";
                }

                if (paramsBuilder.length() > 0) {
                    paramsBuilder.append("&");
                }

                // The one-argument URLEncoder.encode uses the platform default charset and form
                // encoding, so spaces become '+'.
                String encodeKey = URLEncoder.encode(key);
                String encodeVal = URLEncoder.encode(val);

                paramsBuilder.append(encodeKey).append("=").append(encodeVal);
            }

            return paramsBuilder.toString();
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "getEncodeQueryString exception！", e, CLASS_SIMPLE_NAME, "getEncodeQueryString");
        }
        return null;
    }

    /**
     * 处理收到的WebSocket消息,判断消息类型
     * @param msgText 收到的消息内容
     */
    public void processWebSocketMsg(String msgText) {
        // Text that is not JSON throws and is logged. Objects lacking bizType or msgType are
        // ignored, as are msgType values other than 3, 4 and 5.
        try {
            JSONObject jsonObject = new JSONObject(msgText);
            if (!jsonObject.has("bizType") || !jsonObject.has("msgType")) {
                return;
            }
            int bizType = jsonObject.optInt("bizType", -1);
            int msgType = jsonObject.optInt("msgType", -1);
            int statusCode = jsonObject.optInt("statusCode", -1);
            if (msgType == 4) {
                WsLogger.debug("AMapWebSocketClient", "websocket 收到websocket server上行消息回执。");
                processServerAckMsg(jsonObject);
            }

            if (msgType == 5) {
                WsLogger.debug("AMapWebSocketClient", "websocket 收到business server对上行消息回执。");
                processBusinessServerAckMsg(jsonObject);
            }

            if (msgType == 3) {
                WsLogger.debug("AMapWebSocketClient", "websocket 收到business server下发消息。");
                processReceiveServerMsg(jsonObject);
            }
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "processWebSocketMsg", e, CLASS_SIMPLE_NAME, "processWebSocketMsg");
        }
    }

    /**
     * Handles msgType 4 acks from the WebSocket server. For XINFO it settles the connection state.
     * For business messages a 200 is not final, because the slot waits for msgType 5; a non-200
     * fails the message with SEND_MSG_FAIL_BY_SERVER.
     */
    public void processServerAckMsg(JSONObject jsonObject) {
        try {
            int bizType = jsonObject.optInt("bizType", -1);
            int msgType = jsonObject.optInt("msgType", -1);
            int statusCode = jsonObject.optInt("statusCode", -1);
            String rpcId = jsonObject.optString("messageId", "");
            String content = jsonObject.optString("content", "");
            if (bizType == BIZ_TYPE_XINFO_SEND) {
                if (handler != null) {
                    handler.removeMessages(HANDLER_UPLOAD_XINFO_TIMEOUT);
                }
                WsLogger.info("AMapWebSocketClient", "websocket 收到上传xinfo的回执消息, statusCode:" + statusCode);
                // Listeners' onConnected fires here, after the 200 XINFO ack, not when the socket
                // opens.
                if (statusCode == 200) {
                    xinfoUploaded = true;
                    reconnectDelay = 1000L;
                    List<WebSocketListener> copyListeners = this.listeners;
                    if (copyListeners != null) {
                        for (WebSocketListener listener : copyListeners) {
                            listener.onConnected();
                        }
                    }
                } else {
                    WsLogger.warn("AMapWebSocketClient", "websocket 上传xinfo失败，即将断开连接！");
                    // A non-200 status closes the socket with code 4000, which onClose treats as
                    // reconnectable.
                    innerDisConnect();
                }
            } else {
                if (statusCode != 200) {
                    if (this.listeners != null) {
                        MessageInfo obj = toMessageInfo(jsonObject);
                        for (WebSocketListener listener : listeners) {
                            listener.onSendMsgFail(SEND_MSG_FAIL_BY_SERVER, obj);
                        }
                    }
                    // Frees the single send slot and cancels its pending timeout, so the timeout
                    // cannot also report a failure for this message.
                    sendable = true;
                    if (handler != null) {
                        handler.removeMessages(HANDLER_SEND_MSG_TIMEOUT);
                    }
                }
            }
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "processServerAckMsg", e, CLASS_SIMPLE_NAME, "processServerAckMsg");
        }
    }

    /**
     * Handles msgType 5 acks from the business server. It frees the slot and cancels the timeout
     * whatever the status, then reports success on 200 and SEND_MSG_FAIL_BY_BIZ_SERVER otherwise.
     */
    public void processBusinessServerAckMsg(JSONObject jsonObject) {
        try {
            int bizType = jsonObject.optInt("bizType", -1);
            int msgType = jsonObject.optInt("msgType", -1);
            int statusCode = jsonObject.optInt("statusCode", -1);
            String rpcId = jsonObject.optString("messageId", "");
            sendable = true;//收到回复后置为可发状态
            if (handler != null) {
                handler.removeMessages(HANDLER_SEND_MSG_TIMEOUT);
            }
            if (statusCode != 200) {
                //发送失败了
                sendable = true;//收到回复后置为可发状态
                if (handler != null) {
                    handler.removeMessages(HANDLER_SEND_MSG_TIMEOUT);
                }
                if (this.listeners != null) {
                    MessageInfo messageInfo = toMessageInfo(jsonObject);
                    for (WebSocketListener listener : listeners) {
                        listener.onSendMsgFail(SEND_MSG_FAIL_BY_BIZ_SERVER, messageInfo);
                    }
                }
            } else {
                if (this.listeners != null && statusCode == 200) {
                    MessageInfo messageInfo = toMessageInfo(jsonObject);
                    for (WebSocketListener listener : listeners) {
                        listener.onSendMsgSuccess(messageInfo);
                    }
                }
            }
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "processBusinessServerAckMsg", e, CLASS_SIMPLE_NAME, "processBusinessServerAckMsg");
        }
    }

    /**
     * 解析收到的websocket业务消息并回调给外层
     *
     * @param jsonObject 长连接消息json对象
     */
    public void processReceiveServerMsg(JSONObject jsonObject) {
        // Handles msgType 3 pushes. A push without an rpcId is dropped without a reply. Otherwise
        // listeners are notified first, and then an ack with msgType 2, the same bizType and
        // rpcId, a new messageId and statusCode 200 is sent back.
        try {
            int bizType = jsonObject.optInt("bizType", -1);
            int msgType = jsonObject.optInt("msgType", -1);
            String content = jsonObject.optString("content", null);
            String rpcId = jsonObject.optString("rpcId", "");
            if (TextUtils.isEmpty(rpcId)) {
                WsLogger.warn("AMapWebSocketClient", "websocket 收到websocket服务下发的消息, rpcId为空！！！");
                return;
            }
            if (listeners != null) {
                MessageInfo messageInfo = toMessageInfo(jsonObject);
                for (WebSocketListener listener : listeners) {
                    listener.onReceiveMsg(messageInfo);
                }
            }
            // The reply has its own catch, so a failed ack send is logged without affecting the
            // listener calls already made.
            try {
                JSONObject jsonClient = new JSONObject();
                jsonClient.put("bizType", bizType);
                jsonClient.put("msgType", 2);
                jsonClient.put("rpcId", rpcId);
                jsonClient.put("messageId", generateMessageId());
                jsonClient.put("content", "");
                jsonClient.put("statusCode", 200);
                webSocketClient.send(jsonClient.toString());
            } catch (Throwable e) {
                WsLogger.error("AMapWebSocketClient", "ackReceiveMsg exception! ", e, CLASS_SIMPLE_NAME, "ackReceiveMsg");
            }
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "processReceiveServerMsg", e, CLASS_SIMPLE_NAME, "processReceiveServerMsg");
        }
    }

    /**
     * Missing fields default to bizType -1 and empty rpcId, messageId and content.
     */
    public static MessageInfo toMessageInfo(JSONObject jsonObject) {
        MessageInfo messageInfo = new MessageInfo();
        int bizType = jsonObject.optInt("bizType", -1);
        String rpcId = jsonObject.optString("rpcId", "");
        String messageId = jsonObject.optString("messageId", "");
        String content = jsonObject.optString("content");

        messageInfo.oooo0oo0o00o0(bizType);
        messageInfo.o0o0o(messageId);
        messageInfo.o00oo(rpcId);
        messageInfo.o00o00o00o00oo(content);
        return messageInfo;
    }

    /**
     * Cancels any pending reconnect before queuing the disconnect, so a queued reconnect cannot
     * reopen the socket afterwards. Does nothing once destroy has cleared the handler.
     */
    public void sendDisconnectMsg(int statusCode,String reason) {
        try {
            if (handler != null) {
                handler.removeMessages(HANDLER_RECONNECT_WEBSOCKET);
                Message disconnectMsg = Message.obtain();
                disconnectMsg.what = HANDLER_DISCONNECT_WEBSOCKET;
                disconnectMsg.arg1 = statusCode;
                disconnectMsg.obj = reason;
                handler.sendMessage(disconnectMsg);
            }
        } catch (Throwable e) {
            WsLogger.error("AMapWebSocketClient", "sendDisconnectMsg exception！", e, CLASS_SIMPLE_NAME, "sendDisconnectMsg");
        }
    }

    /**
     * 辅助线程
     */
    public final class SocketHandlerThread extends HandlerThread {
        /**
         * Throwables escaping the looper are swallowed here. The thread then ends without reaching
         * an uncaught-exception handler, and later posts are not run.
         */
        public SocketHandlerThread(String name) {
            super(name);
        }

        @Override
        public void onLooperPrepared() {
            try {
                super.onLooperPrepared();

            } catch (Throwable e) {

            }
        }

        @Override
        public void run() {
            try {
                super.run();
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Runs on handlerThread and dispatches the four HANDLER_ codes. Every branch is wrapped so one
     * failure is logged and does not stop the looper.
     */
    public final class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case HANDLER_RECONNECT_WEBSOCKET:
                        reConnect();
                        break;
                    case HANDLER_UPLOAD_XINFO_TIMEOUT:
                        WsLogger.warn("AMapWebSocketClient", "websocket 等待上传xinfo回执消息超时！！！");
                        innerDisConnect();
                        break;
                    case HANDLER_SEND_MSG_TIMEOUT:
                        WsLogger.warn("AMapWebSocketClient", "websocket 等待business server上行消息回执超时！！！");
                        // Frees the slot on timeout and reports SEND_MSG_FAIL_BY_TIMEOUT with the
                        // MessageInfo attached by sendMessage.
                        sendable = true;
                        MessageInfo messageInfo = (MessageInfo) msg.obj;
                        if (listeners != null) {
                            for (WebSocketListener listener : listeners) {
                                listener.onSendMsgFail(SEND_MSG_FAIL_BY_TIMEOUT, messageInfo);
                            }
                        }
                        break;
                    case HANDLER_DISCONNECT_WEBSOCKET:
                        // autoReconnect is cleared before closing, so neither the resulting
                        // onClose nor the network receiver schedules a reconnect.
                        autoReconnect = false;
                        int closeCode = WS_CLOSE_APP_STOP;
                        String reason = "";

                        if (msg != null){
                            closeCode = msg.arg1;

                            if (msg.obj != null){
                                reason = (String)msg.obj;
                            }
                        }
                        if (webSocketClient != null) {
                            // The socket is closed only when it is open or being opened. Otherwise
                            // no onClose will arrive, so listeners get onDisConnected directly
                            // with remote set to false.
                            if (connected || reconnecting) {
                                webSocketClient.close(closeCode, reason);
                            } else {
                                if (listeners != null) {
                                    for (WebSocketListener listener : listeners) {
                                        listener.onDisConnected(closeCode, reason, false);
                                    }
                                }
                            }
                        }
                        break;
                    default:
                }
            } catch (Throwable e) {
                WsLogger.error("AMapWebSocketClient", "handleMessage", e, CLASS_SIMPLE_NAME, "handleMessage");
            }
        }
    }

    /**
     * 网络监听的 Receiver
     */
    public BroadcastReceiver networkReceiver;

    private static final String CLASS_SIMPLE_NAME = "AMapWebSocketClient";
    /**
     * The what codes 1 to 4 used by MessageHandler. They are private, and every post in this class
     * uses them.
     */
    private static final int HANDLER_RECONNECT_WEBSOCKET = 1;//连接重试 Message.what
    private static final int HANDLER_UPLOAD_XINFO_TIMEOUT = 2;//等待上传XINFO回执消息超时 Message.what
    private static final int HANDLER_SEND_MSG_TIMEOUT = 3;//发送业务消息回复超时 Message.what
    private static final int HANDLER_DISCONNECT_WEBSOCKET = 4;//断开WebSocket连接 Message.what
    /**
     * Lies outside 4100-4999, so a close with this code still leads to an automatic reconnect.
     */
    public static final int WS_CLOSE_XINFO_UPLOAD_FAILED = 4000;// 由于XINFO上传失败导致连接关闭
    public static final int WS_CLOSE_APP_STOP = 1000;// APP stop
    /**
     * bizType reserved for XINFO; acks carrying it are routed to the XINFO branch of
     * processServerAckMsg.
     */
    private static final int BIZ_TYPE_XINFO_SEND = 101;// WebSocket监理 上传XINFO BizType
    /**
     * Values 0 to 2 are passed to onSendMsgFail to tell apart the server, business server and
     * timeout failure paths.
     */
    public static final int SEND_MSG_FAIL_BY_SERVER = 0;// WebSocket server 回复发送失败
    public static final int SEND_MSG_FAIL_BY_BIZ_SERVER = 1;// biz server 回复发送失败
    public static final int SEND_MSG_FAIL_BY_TIMEOUT = 2;// 发送超时
    /**
     * Ack wait in milliseconds, derived from the config's seconds in the constructor.
     */
    public long ackTimeout;

    /**
     * websocket client 的回调类
     */
    private class WebSocketClientCallBack extends WebSocketClient {

        WebSocketClientCallBack(URI uri, Map<String, String> headers) {
            super(uri, headers);
        }

        @Override
        public void onOpen(ServerHandshake handshakeData) {
            try {
                WsLogger.info("AMapWebSocketClient", "websocket 连接成功");
                // Marks the socket open, cancels any queued reconnect and makes sure the network
                // receiver is registered. XINFO is uploaded again because close and error clear
                // xinfoUploaded.
                connected = true;
                reconnecting = false;
                if (handler != null) {
                    handler.removeMessages(HANDLER_RECONNECT_WEBSOCKET);
                }
                callRegisterNetStatusListener();
                if (!xinfoUploaded) {
                    uploadXInfo();
                }
            } catch (Throwable e) {
                WsLogger.error(CLASS_SIMPLE_NAME, "onOpen exception", e, "WebSocketClientCallBack", "onOpen");
            }
        }

        @Override
        public void onError(Exception ex) {
            // Resets all connection flags and frees the send slot without cancelling its timeout.
            // Reconnect scheduling happens only in onClose.
            WsLogger.error(CLASS_SIMPLE_NAME, "websocket onError!!", ex, "", "");
            try {
                connected = false;
                reconnecting = false;
                xinfoUploaded = false;
                sendable = true;
                if (listeners != null) {
                    for (WebSocketListener listener : listeners) {
                        listener.onError(ex);
                    }
                }
            } catch (Throwable e) {
                WsLogger.error(CLASS_SIMPLE_NAME, "onError exception", e, "WebSocketClientCallBack", "onError");
            }
        }

        @Override
        public void onMessage(String s) {
            WsLogger.info("AMapWebSocketClient", "websocket client 收到消息： " + s);
            // Runs on the thread that delivers WebSocketClient callbacks, not the handler thread,
            // so ack and push listener calls happen there.
            processWebSocketMsg(s);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            WsLogger.warn("AMapWebSocketClient", "websocket onDisConnected!! code:" + code + ", reason: " + reason + ", remote:" + remote);
            try {
                // The flags are reset before listeners are called, so a listener calling
                // isReadyToSend here gets false.
                connected = false;
                reconnecting = false;
                xinfoUploaded = false;
                sendable = true;//断开连接后应该置为可发
                if (listeners != null) {
                    for (WebSocketListener listener : listeners) {
                        listener.onDisConnected(code, reason, remote);
                    }
                }
                // Codes 4100-4999 mean a deliberate client close and skip reconnecting. Other
                // codes, such as 4000 from a failed XINFO upload or server-side codes, reconnect
                // when autoReconnect is on.
                if (code < 4100 || code > 4999) {//客户端自定义的关闭码, 表示想要关闭,不需要重连
                    if (autoReconnect && handler != null) {
                        handler.sendEmptyMessageDelayed(HANDLER_RECONNECT_WEBSOCKET, reconnectDelay);
                        // Doubling with a cap: a delay of 32000 would double to 64000, so it
                        // becomes 60000 and then stays there.
                        if (reconnectDelay < 60000) {
                            reconnectDelay = Math.min(60000, reconnectDelay * 2);
                        }
                    }
                }
            } catch (Throwable e) {
                WsLogger.error("AMapWebSocketClient", "onClose exception", e, "WebSocketClientCallBack", "onClose");
            }
        }
    }
}
