/*
 * Static entry points for the camera screen: startCameraActivity launches CameraSourceActivity for
 * a result returned to the parent under requestCode, while the other two methods overwrite static
 * fields shared across the process.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.autonavi.gdtaojin.camera.CameraConst;
import com.valdevia.camera.CameraSourceActivity;

public class CameraLauncher {

    public static void startCameraActivity(boolean isShowAlbumEntry, Activity parent, int requestCode, boolean needTakePhoto, boolean needSave) {
        Intent intent = new Intent(parent, CameraSourceActivity.class);
        intent.putExtra("isShowAlbumAccess", isShowAlbumEntry);
        // needTakePhoto is sent as the frontCamera extra and needSave as the needFocus extra.
        intent.putExtra("frontCamera", needTakePhoto);
        intent.putExtra("needFocus", needSave);
        parent.startActivityForResult(intent, requestCode);
    }

    public static void setCaptureListener(CaptureListener listener) {
        CaptureCallbackHolder.captureListener = listener;
    }

    public static void setFolderName(String fileName) {
        CameraConst.FOLDER_NAME = fileName;
    }

    public interface CaptureListener {
        void onCapture();

        void onCaptureEnd();
    }
}
