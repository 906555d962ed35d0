// Stands in for the CCRC risk SDK's activation result.
package com.alibaba.security.ccrc.model;

public class InitResult {
    public final int code;
    public final String message;

    public InitResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "InitResult{code=" + code + ", message=" + message + "}";
    }
}
