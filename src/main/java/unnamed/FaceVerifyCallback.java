package unnamed;

/**
 * The liveness check's answer: a failure before the check (0 no token, 2 no camera permission),
 * the SDK's pre-detect result, and its final result.
 */
public interface FaceVerifyCallback {
    void onFail(int code);

    void onPreFinish(FaceResult result);

    void onFinish(FaceResult result);
}
