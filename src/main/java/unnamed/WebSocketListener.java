package unnamed;

import com.amap.websocket.client.MessageInfo;

/**
 * Events of AMapWebSocketClient: connected (XINFO accepted), a business message failed
 * (SEND_MSG_FAIL_BY_*) or succeeded, a message arrived, disconnected, error.
 */
public interface WebSocketListener {
    void onConnected();

    void onSendMsgFail(int reason, MessageInfo messageInfo);

    void onSendMsgSuccess(MessageInfo messageInfo);

    void onReceiveMsg(MessageInfo messageInfo);

    void onDisConnected(int code, String reason, boolean remote);

    void onError(Exception e);
}
