// Stand-in for the Tencent cloud face-verify SDK's error (not served).
package com.tencent.cloud.huiyansdkface.facelight.api.result;

/**
 * Holds an error's domain, code, description and reason, set once in the constructor.
 */
public class WbFaceError {
    public final String domain;
    public final String code;
    public final String desc;
    public final String reason;

    public WbFaceError(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getReason() {
        return reason;
    }
}
