package com.amap.websocket.client;

/**
 * Stand-in for the WebSocket SDK's message record: biz type, message id, rpc id and content,
 * set through the setter names its caller uses, read through plain getters.
 */
public class MessageInfo {
    public int bizType;
    public String messageId;
    public String rpcId;
    public String content;

    public void oooo0oo0o00o0(int bizType) {
        this.bizType = bizType;
    }

    public void o0o0o(String messageId) {
        this.messageId = messageId;
    }

    public void o00oo(String rpcId) {
        this.rpcId = rpcId;
    }

    public void o00o00o00o00oo(String content) {
        this.content = content;
    }

    public int getBizType() {
        return bizType;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getRpcId() {
        return rpcId;
    }

    public String getContent() {
        return content;
    }
}
