package unnamed;

public interface WebSocketCallback {


    void onMessage(WebSocketFrame frame);


    public enum Role {
        CLIENT, SERVER
    }

    /**
     * Connection states.
     **/
    public enum ReadyState {
        /**
         * Listed in the order a connection moves through them.
         */
        NOT_YET_CONNECTED,
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED,
    }

}
