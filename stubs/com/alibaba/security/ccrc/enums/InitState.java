// Stands in for the CCRC risk SDK's activation states.
package com.alibaba.security.ccrc.enums;

public enum InitState {
    INIT_SUCCESS, INITED, INIT_FAILED
}
