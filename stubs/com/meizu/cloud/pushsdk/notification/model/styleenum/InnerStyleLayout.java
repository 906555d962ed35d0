package com.meizu.cloud.pushsdk.notification.model.styleenum;

/**
 * Stand-in for the Meizu push SDK's inner notification layouts, each with its code in a message's
 * style.
 */
public enum InnerStyleLayout {
    BANNER(0),
    EXPANDABLE_PIC(1),
    EXPANDABLE_TEXT(2);

    public final int code;

    InnerStyleLayout(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
