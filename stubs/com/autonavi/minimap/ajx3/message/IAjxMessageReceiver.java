package com.autonavi.minimap.ajx3.message;

/**
 * Stand-in for the AJX engine's receiver of a message from the script side.
 */
public interface IAjxMessageReceiver {
    void onMessageReceive(String message, String jsonParams);
}
