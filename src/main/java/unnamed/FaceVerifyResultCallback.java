package unnamed;

/**
 * The outcome of a face verification.
 */
public interface FaceVerifyResultCallback {
    void onResult(FaceVerifyResultModel result);
}
