package com.autonavi.minimap.ajx3.sdk;

/**
 * Stand-in for the AJX engine's delegate listener type; the project only passes it on.
 */
public interface IAjxDelegateListener {
}
