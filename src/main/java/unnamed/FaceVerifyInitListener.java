package unnamed;

/**
 * The face-verify SDK's login: ready, or the error.
 */
public interface FaceVerifyInitListener {
    void onLoginSuccess();

    void onError(FaceVerifyResultModel result);
}
