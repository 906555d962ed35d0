/*
 * Drives the Camera2 video recorder controller against Robolectric's shadow camera service. Each
 * test registers fake camera characteristics with the CameraManager shadow and builds a controller
 * over a texture view. Where a camera should open, the test calls onResume and then polls with
 * waitFor until the asynchronous open sets mCameraDevice, and only then reads the controller's
 * fields. The permit count of mCameraLock is checked after a switch and after a refused open, to
 * show that neither leaves the lock held. Each test ends with release.
 */
package com.valdevia.ajx3.views.videorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;

import com.fenranex.driver.ManifestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.util.ArrayList;
import java.util.List;

import unnamed.RecordListener;

/**
 * The in-page video recorder on the device's back camera (Camera2): preview, then a recording
 * that starts and finishes with its file's path.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {
    /** The camera HAL's format of JPEG streams. */
    static final int BLOB = 0x21;

    /**
     * Polls for up to ten seconds. Between checks it drains the main looper so callbacks posted
     * there run, and sleeps 10 ms so other threads can progress. The final assert fails the test
     * when the deadline passed with the condition still false, instead of returning quietly.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void recordingStartsAndFinishesWithAFilePath() throws Exception {
        Activity activity = ManifestStart.launch().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The back camera has sensor orientation 90 and offers two JPEG sizes; of these, 1280x720
        // is the preview size expected below.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(back);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(BLOB, new Size(1920, 1080))
                .addOutputSize(BLOB, new Size(1280, 720)).build());
        // Registers camera id "0" with the Camera2 service; the legacy Camera shadow is also given
        // a back camera at index 0.
        shadowOf((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        info.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);

        VideoRecordTextureView view = new VideoRecordTextureView(activity);
        view.setSurfaceTexture(new SurfaceTexture(0));
        VideoRecordCameraController recorder = new VideoRecordCameraController(activity, view);
        // Records listener calls in order, "start" from onStart and then the path from onFinish,
        // so entry 0 and entry 1 can be checked separately.
        List<String> told = new ArrayList<>();
        recorder.setRecordListener(new RecordListener() {
            @Override
            public void onStart() {
                told.add("start");
            }

            @Override
            public void onFinish(String path) {
                told.add(path);
            }
        });
        recorder.onResume();
        // The preview session is asked for without a handler (the camera thread's own), which the
        // host's camera cannot serve: the preview is not checked, the recording is.
        waitFor(() -> recorder.mCameraDevice != null);
        // The smaller 1280x720 is expected as the preview size, not the larger 1920x1080.
        assertEquals(new Size(1280, 720), recorder.mPreviewSize);

        recorder.startRecording();
        // stopRecording is issued only after onStart has been reported, so it stops a recording
        // that has actually started.
        waitFor(() -> told.size() == 1);
        recorder.stopRecording();

        assertEquals("start", told.get(0));
        // The path must end in a videorecord folder and a name of eight digits, an underscore, six
        // digits and .mp4. The path is also the assert message, so a mismatch prints it.
        assertTrue(told.get(1), told.get(1).matches(".*/videorecord/\\d{8}_\\d{6}\\.mp4"));
        recorder.release();
    }

    @Test
    public void switchingToTheFrontCameraKeepsOneOpenAtATimeAndSetsUpItsOwnOutputs() throws Exception {
        Activity activity = ManifestStart.launch().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Back camera "0" offers only 1280x720 at orientation 90, and front camera "1" offers only
        // 640x480 at orientation 270. Each value checked after the switch can therefore only have
        // come from the front camera.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(back);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(BLOB, new Size(1280, 720)).build());
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadow = Shadow.extract(front);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(BLOB, new Size(640, 480)).build());
        CameraManager cameras = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", back);
        shadowOf(cameras).addCamera("1", front);

        VideoRecordTextureView view = new VideoRecordTextureView(activity);
        view.setSurfaceTexture(new SurfaceTexture(0));
        VideoRecordCameraController recorder = new VideoRecordCameraController(activity, view);
        recorder.onResume();
        waitFor(() -> recorder.mCameraDevice != null);
        // The second wait needs mCameraDevice to be non-null again after the switch; the id assert
        // below confirms it is the front camera's device.
        recorder.switchCamera();
        waitFor(() -> recorder.mCameraDevice != null);

        assertEquals("1", recorder.mCameraDevice.getId());
        // Exactly one free permit means the switch gave back the lock it took, and no camera is
        // left claiming it.
        assertEquals(1, recorder.mCameraLock.availablePermits());
        assertEquals(new Size(640, 480), recorder.mPreviewSize);
        // The image reader's width of 640 follows the front camera's only size, so the outputs
        // were rebuilt rather than kept from the back camera.
        assertEquals(640, recorder.mImageReader.getWidth());
        assertEquals(Integer.valueOf(270), recorder.mSensorOrientation);
        recorder.release();
    }

    @Test
    public void anOpenWithoutTheCameraPermissionLeavesTheCameraFreeForTheNext() throws Exception {
        Activity activity = ManifestStart.launch().get();
        // No permission is granted in this test, so openCamera runs without CAMERA.
        VideoRecordCameraController recorder = new VideoRecordCameraController(activity, new VideoRecordTextureView(activity));
        recorder.openCamera(720, 1280);
        // After the refused open the lock must be back at one permit; otherwise a later open would
        // block on it.
        assertEquals(1, recorder.mCameraLock.availablePermits());
        recorder.release();
    }
}
