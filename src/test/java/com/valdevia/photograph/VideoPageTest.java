/*
 * Checks the video action from the main screen through to a recorded file. Setup reuses
 * PageActionsTest to build the main screen, clears any stored camera and microphone answers from
 * the process-wide permission store, and opens the video page. grantAndOpenRecorder answers the
 * page's two-permission request, expects the recorder screen to be started with REQUEST_VIDEO, and
 * builds that screen from the intent. hold presses the shutter for a span of simulated time. In
 * the first test the recorder's answer is fed back to the main activity, so home's pending data
 * can be checked.
 */
package com.valdevia.photograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenranex.driver.R;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.camera.CameraSourceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.ItemRepository;
import unnamed.PageContext;
import unnamed.PermissionManager2;

/**
 * The video action from the main screen: its page asks for the camera and the microphone, then
 * the in-app recorder records while the shutter is held, and the page hands the video back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {
    NewMapActivity activity;
    Ajx3Page home;

    @Before
    public void openVideoPage() throws Exception {
        PageActionsTest main = new PageActionsTest();
        main.startMainScreen();
        activity = main.activity;
        home = main.home;
        // Clearing the saved answers makes the page ask again, instead of relying on a grant
        // stored by an earlier test.
        PermissionManager2.getInstance().preferences.edit()
                .remove(Manifest.permission.CAMERA).remove(Manifest.permission.RECORD_AUDIO).apply();
        main.open("amap.basemap.action.photo_select_video", new PageContext());
    }

    /** Grants both permissions the page asked for; the recorder screen it then opens. */
    CameraSourceActivity grantAndOpenRecorder() {
        assertTrue(ItemRepository.getTop() instanceof LaunchOnlyVideoPage);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Both permissions come in one request; all of them are granted on the shadow and reported
        // as granted in the callback.
        assertEquals(2, asked.requestedPermissions.length);
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LaunchBasePage.REQUEST_VIDEO, record.requestCode);
        assertEquals(CameraSourceActivity.class.getName(), record.intent.getComponent().getClassName());
        // The started intent is replayed into a built recorder screen so its extras reach it.
        return Robolectric.buildActivity(CameraSourceActivity.class, record.intent).setup().get();
    }

    static void hold(View shutter, Duration duration) {
        long now = SystemClock.uptimeMillis();
        // The main looper is idled for the whole span between down and up, so timers the press
        // starts run as simulated time passes. The up event's time is read after idling, so the
        // view sees a press of the given length.
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void holdingTheShutterRecordsAVideoThatTheHomePageGets() {
        CameraSourceActivity recorder = grantAndOpenRecorder();
        // A three-second hold must end with the recorder screen finishing and answering with a
        // path.
        hold(recorder.findViewById(R.id.camera_shutter), Duration.ofSeconds(3));

        assertTrue(recorder.isFinishing());
        Intent answer = shadowOf(recorder).getResultIntent();
        // The path comes as the first entry of a string-list extra and must be an .mp4 under a
        // driver/video/tmp folder.
        String path = answer.getStringArrayListExtra("extra_result_selection_path").get(0);
        assertTrue(path, path.endsWith(".mp4") && path.contains("/driver/video/tmp/"));

        // Hands the answer to the main activity as the recorder screen's result; home must then
        // receive the file URI built from that same path.
        shadowOf(activity).receiveResult(new Intent(recorder, CameraSourceActivity.class), Activity.RESULT_OK, answer);
        PageActionsTest.idle();
        assertSame(home, ItemRepository.getTop());
        assertEquals(Uri.fromFile(new java.io.File(path)).toString(),
                ((PageContext) home.visibilityHelper.pendingData).getString("uri"));
    }

    @Test
    public void aTapTooShortRecordsNothingAndSaysToHold() {
        CameraSourceActivity recorder = grantAndOpenRecorder();
        // A 300 ms press counts as a tap: the screen must show its hold prompt as a toast, stay
        // open and leave its recorder field null.
        hold(recorder.findViewById(R.id.camera_shutter), Duration.ofMillis(300));
        PageActionsTest.idle();

        assertEquals("请长按拍摄", ShadowToast.getTextOfLatestToast());
        assertTrue(!recorder.isFinishing());
        assertNull(recorder.recorder);
    }
}
