package com.autonavi.minimap.ajx3.core;

/**
 * Stand-in for the AJX engine's handle on a JavaScript function that native code calls back. The
 * engine is not part of this build: the project's own code implements or receives it.
 */
public interface JsFunctionCallback {
    Object callback(Object... args);
}
