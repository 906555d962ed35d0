/*
 * Starts the app's main screen from its manifest entry and checks that page actions open the photo
 * pages on its page stack. startMainScreen agrees to privacy, launches the splash screen and
 * routes to NewMapActivity. It builds that activity from the started intent and takes the top page
 * as the home AJX page. open starts an action's page over home with request code 7 and returns the
 * new top page. Results come back through the activity's receiveResult or permission callback, and
 * the looper is idled so page transitions finish before the stack is inspected. VideoPageTest
 * reuses these helpers through its own instance.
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
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.fenranex.driver.ManifestStart;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.pages.dialog.NodeAlertDialogPage;
import com.valdevia.webivew.page.WebViewPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import unnamed.ActivityRouter;
import unnamed.AppDispatcher;
import unnamed.CallbackRegistry;
import unnamed.ItemRepository;
import unnamed.PageContext;
import unnamed.PermissionManager2;
import unnamed.ServiceLocator;

/**
 * Page actions from the main screen, started from the app's manifest: the action resolves
 * through the main screen's class lookup (PageRouter, registered at the app's start), and the
 * photo pages open on its page stack over the home AJX page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageActionsTest {
    /**
     * Both fields are set by startMainScreen, and VideoPageTest also reads them after calling it
     * on a separate instance.
     */
    NewMapActivity activity;
    Ajx3Page home;

    @Before
    public void startMainScreen() throws Exception {
        ServiceLocator.get(AppDispatcher.class).onAgreePrivacy();
        Activity splash = ManifestStart.launch().get();
        // openMainActivity must report success, and the intent it started is what builds the main
        // screen below.
        assertTrue(ServiceLocator.get(ActivityRouter.class).openMainActivity(splash, new Intent()));
        Intent main = shadowOf(splash).getNextStartedActivity();
        activity = Robolectric.buildActivity(NewMapActivity.class, main).setup().get();
        // Idling lets the main screen push its first page, which the cast below requires to be an
        // Ajx3Page.
        idle();
        home = (Ajx3Page) ItemRepository.getTop();
    }

    static void idle() {
        // Advances the main looper's clock by one second, so posts delayed within that span also
        // run, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the action's page from the home page, which gets the page's result. */
    LaunchBasePage<?> open(String action, PageContext arguments) {
        // Maps the action to a page class through the same lookup the first test checks, then
        // starts that page from home's container with request code 7.
        ItemRepository.pageManager.startPage(CallbackRegistry.classLookup.findClass(action), arguments, home.container, 7);
        idle();
        // The cast assumes that each action opened here resolves to a LaunchBasePage subclass.
        return (LaunchBasePage<?>) ItemRepository.getTop();
    }

    @Test
    public void pageActionsResolveToTheirPagesAndAnUnknownOneToNothing() {
        CallbackRegistry.ClassLookupCallback lookup = CallbackRegistry.classLookup;
        assertSame(NodeAlertDialogPage.class, lookup.findClass("amap.page.action.alert_dialog_page"));
        assertSame(LaunchOnlyGalleryPage.class, lookup.findClass("amap.basemap.action.photo_select_gallery"));
        assertSame(LaunchOnlyCameraPage.class, lookup.findClass("amap.basemap.action.photo_select_camera"));
        assertSame(LaunchCameraAndGalleryPage.class, lookup.findClass("amap.basemap.action.photo_select_camera_gallery"));
        assertSame(WebViewPage.class, lookup.findClass("amap.common.action.webview"));
        // An unregistered action yields null, not a fallback page.
        assertNull(lookup.findClass("amap.basemap.action.unknown"));
    }

    @Test
    public void galleryPageStartsTheGalleryAndHandsThePickedImageBack() {
        open("amap.basemap.action.photo_select_gallery", new PageContext());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        Uri picked = Uri.parse("content://media/external/images/media/42");
        // Delivers the picked URI as the picker's result to the activity, from which it reaches
        // the gallery page.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();

        // The gallery page has closed, and home holds the URI as a string under "uri" in its
        // pending data.
        assertSame(home, ItemRepository.getTop());
        // The home page has the result; its view gets it when it next shows.
        assertEquals(picked.toString(), ((PageContext) home.visibilityHelper.pendingData).getString("uri"));
    }

    @Test
    public void cameraPageAsksForTheCameraPermissionAndStartsTheCameraWhenGranted() {
        // The stored permission answers outlive a test (a process-wide store): none for the camera.
        PermissionManager2.getInstance().preferences.remove(Manifest.permission.CAMERA).apply();
        open("amap.basemap.action.photo_select_camera", new PageContext());
        // The system's permission dialog opens first, not the camera.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // CAMERA must be the first permission in the request.
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        // Both steps are needed: the shadow grant makes later permission checks pass, and the
        // callback tells the page the request was answered.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture uses the page's camera request code, so its result comes back to this page.
        assertEquals(LaunchBasePage.REQUEST_CAMERA, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output location is a content URI under the app's FileProvider authority, not a file
        // URI.
        assertEquals("com.fenranex.driver.fileprovider", output.getAuthority());
    }

    @Test
    public void cameraAndGallerySheetShowsAndCancelClosesIt() {
        PageContext arguments = new PageContext();
        // titleText is expected to appear as the sheet's caption.
        arguments.put("titleText", "Upload your licence");
        LaunchCameraAndGalleryPage sheet = (LaunchCameraAndGalleryPage) open(
                "amap.basemap.action.photo_select_camera_gallery", arguments);
        View view = sheet.getContentView();
        assertTrue(view.isShown());
        assertEquals("Upload your licence", ((TextView) view.findViewById(R.id.caption)).getText().toString());
        // With these arguments the sample-picture block must stay hidden.
        assertEquals(View.GONE, view.findViewById(R.id.llSamplePicture).getVisibility());

        view.findViewById(R.id.cancel_button).performClick();
        idle();

        // Cancel pops the sheet: home is on top again, the stack holds only home, and the sheet's
        // view is detached from its parent.
        assertSame(home, ItemRepository.getTop());
        assertEquals(1, ItemRepository.getList().size());
        assertNull(view.getParent());
    }
}
