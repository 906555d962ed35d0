package unnamed;

/**
 * The listeners of the in-app camera screen, which cannot travel in its Intent: the photo
 * capture listener (CameraLauncher.setCaptureListener) and the recorder's listener of a media
 * selection. Each new one replaces the last.
 */
public class CaptureCallbackHolder {
    public static CameraLauncher.CaptureListener captureListener;
    public static RecordStateListener recordStateListener;
}
