/*
 * Callback for incoming WebSocket frames, with enums naming the endpoint role and the connection's
 * ready states.
 */
package unnamed;

import org.java_websocket.framing.Framedata;

public interface WebSocketCallback {


    void onMessage(Framedata frame);


    public enum Role {
        CLIENT, SERVER
    }

    /**
     * Connection states.
     **/
    public enum ReadyState {
        NOT_YET_CONNECTED,
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED,
    }

}
