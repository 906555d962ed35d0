package com.autonavi.minimap.ajx3.context;

/**
 * Stand-in for the AJX engine's page context: here only the path of the page's script, which
 * the stand-in AjxView gives from the url it was loaded with.
 */
public interface IAjxContext {
    String getJsPath();
}
