/*
 * Exercises the legacy-camera capture screen and its launcher under Robolectric. CameraLauncher
 * takes a static capture listener and a folder name before startCameraActivity, and the intent it
 * starts is replayed into a built CameraSourceActivity. The tests then drive that screen's
 * shutter, album button, preview surface and lifecycle directly. The listener is static, so the
 * tests that set it clear it with setCaptureListener(null) at the end, which keeps later tests
 * from writing into a stale list.
 */
package com.valdevia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fenranex.driver.ManifestStart;
import com.fenranex.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CameraLauncher;

/**
 * CameraLauncher opens the in-app camera screen for a result; its shutter saves the photo into
 * the camera folder and answers with its path, telling the capture listener around it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSourceTest {

    /**
     * Installs a static listener that appends "capture" and then "end" in call order, so tests can
     * check both the order and that each was called once.
     */
    static void tellCapturesTo(List<String> told) {
        CameraLauncher.setCaptureListener(new CameraLauncher.CaptureListener() {
            @Override
            public void onCapture() {
                told.add("capture");
            }

            @Override
            public void onCaptureEnd() {
                told.add("end");
            }
        });
    }

    /** The screen's preview surface becomes ready, as the window makes it. */
    static SurfaceView createSurface(CameraSourceActivity camera) {
        SurfaceView preview = camera.findViewById(R.id.camera_preview);
        // Robolectric's SurfaceView never creates a real surface, so surfaceCreated is called by
        // hand on each callback the screen registered on the fake holder.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return preview;
    }

    @Test
    public void cameraLauncherOpensTheCameraWhichReturnsItsCapture() throws Exception {
        Activity parent = ManifestStart.launch().get();
        List<String> told = new ArrayList<>();
        tellCapturesTo(told);
        // The folder name set here must become the saved photo's parent directory, as checked at
        // the end.
        CameraLauncher.setFolderName("licence");
        CameraLauncher.startCameraActivity(true, parent, 9, false, false);

        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);
        // The intent the launcher started is replayed into a built screen, so its extras reach the
        // activity as they would on a device.
        CameraSourceActivity camera = Robolectric.buildActivity(CameraSourceActivity.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_album).getVisibility());

        // The capture completes within the click: the listener calls, the OK result and finishing
        // are all checked without idling the looper.
        camera.findViewById(R.id.camera_shutter).performClick();

        assertEquals(List.of("capture", "end"), told);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The result carries the saved file under the "path" extra, and that file must exist as a
        // regular file.
        File photo = new File(shadowOf(camera).getResultIntent().getStringExtra("path"));
        assertTrue(photo.isFile());
        assertEquals("licence", photo.getParentFile().getName());
        CameraLauncher.setCaptureListener(null);
    }

    @Test
    public void aSecondShutterTapBeforeThePictureIsDeliveredIsIgnored() {
        List<String> told = new ArrayList<>();
        tellCapturesTo(told);
        // With needFocus set, both taps happen before autofocus completes; the single autofocus
        // callback after them must still yield exactly one capture and one end.
        Intent intent = new Intent().putExtra("needFocus", true);
        CameraSourceActivity camera = Robolectric.buildActivity(CameraSourceActivity.class, intent).setup().get();
        camera.findViewById(R.id.camera_shutter).performClick();
        camera.findViewById(R.id.camera_shutter).performClick();
        // Completes the pending autofocus successfully through the camera shadow, which lets the
        // held-back capture run.
        shadowOf(camera.camera).invokeAutoFocusCallback(true, camera.camera);

        assertEquals(List.of("capture", "end"), told);
        CameraLauncher.setCaptureListener(null);
    }

    @Test
    public void theAlbumButtonAnswersWithThePickedImage() {
        Intent intent = new Intent().putExtra("isShowAlbumAccess", true);
        CameraSourceActivity camera = Robolectric.buildActivity(CameraSourceActivity.class, intent).setup().get();
        camera.findViewById(R.id.camera_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The picked content URI is handed back as the system picker would return it; the screen
        // must finish and answer with the same URI.
        Intent picked = new Intent().setData(android.net.Uri.parse("content://media/external/images/media/3"));
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertTrue(camera.isFinishing());
        assertEquals("content://media/external/images/media/3", shadowOf(camera).getResultIntent().getDataString());
    }

    @Test
    public void thePreviewStartsOnTheLayoutsSurfaceOnceItIsReady() {
        CameraSourceActivity camera = Robolectric.buildActivity(CameraSourceActivity.class).setup().get();
        SurfaceView preview = createSurface(camera);
        // The camera must preview on the layout's own holder, not on some other surface.
        assertSame(preview.getHolder(), shadowOf(camera.camera).getPreviewDisplay());
        assertTrue(shadowOf(camera.camera).isPreviewing());
    }

    @Test
    public void leavingTheScreenFreesTheCameraAndComingBackOpensItAgain() {
        ActivityController<CameraSourceActivity> screen = Robolectric.buildActivity(CameraSourceActivity.class).setup();
        // Kept in a local so that the camera opened first can be checked as released, whatever the
        // field holds after the screen comes back.
        android.hardware.Camera opened = screen.get().camera;
        screen.pause().stop();
        assertTrue(shadowOf(opened).isReleased());

        // Coming back needs a fresh surfaceCreated before the camera previews again.
        screen.restart().resume();
        createSurface(screen.get());
        assertTrue(shadowOf(screen.get().camera).isPreviewing());
    }
}
