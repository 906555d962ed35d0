// Stand-in for the Tencent cloud face-verify SDK's status types (not served): the verify mode.
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode {
        GRADE
    }
}
