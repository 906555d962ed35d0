/*
 * Caches a camera frame in the shared bitmap cache, then drives a FaceDetectCallback with one tip
 * and two failures. A listener writes each call it receives into one list, so a single assertion
 * checks both what was relayed and in what order. The order of steps matters: the frame must
 * already be cached when the first failure arrives, because that failure hands the saved frames to
 * the listener, and the tip must come first because it decides the error code that is passed on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.Image;
import android.os.Looper;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import org.robolectric.RuntimeEnvironment;

import com.valdevia.liveness.detect.report.bitmap.BitmapFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The in-house liveness relay: a frame asked for by an event is cached (and the camera frame
 * closed), and the first failure reaches the app's listener with the saved frames and the error
 * code made specific by the latest tip; later failures are ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class LivenessRelayTest {

    @Test
    public void firstFailureRelaysTheCachedFramesAndTheTipsErrorCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The cache comes from a shared singleton, so the test releases it when it finishes.
        ErrorBitmapCache cache = CaptureExecutors.INSTANCE.getBitmapCache();
        QrScanTest.Frame image = QrScanTest.Frame.of("face");
        // Delegates size, format and close to the frame, so closing the proxy sets the flag that
        // the loop below polls.
        ImageProxy frame = new ImageProxy() {
            public Image getImage() {
                return image;
            }

            public ImageInfo getImageInfo() {
                return () -> 0;
            }

            public int getWidth() {
                return image.getWidth();
            }

            public int getHeight() {
                return image.getHeight();
            }

            public int getFormat() {
                return image.getFormat();
            }

            public void close() {
                image.close();
            }
        };
        // Asks the cache for this frame before it is offered; the count read after caching uses
        // the same 1, 1.
        cache.setNeedCacheImg(1, 1, 1);
        cache.cacheImage(1, frame);
        long deadline = System.currentTimeMillis() + 10_000;
        // The close can happen off the test thread, so the loop polls every 10 ms up to a
        // ten-second deadline instead of asserting at once; both waits in this test share that
        // deadline.
        while (!image.closed && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue("the frame is closed once cached", image.closed);
        assertEquals(1, cache.getCachedCount(1, 1));

        List<String> told = new ArrayList<>();
        boolean[] finished = {false};
        FaceDetectCallback relay = new FaceDetectCallback(app, new DetectConfig(), new DetectListener() {
            public void onResult(List<BitmapFileInfo> results) {
                for (BitmapFileInfo result : results) {
                    // Records whether the path names a real file and the event type, giving the
                    // expected "file true 1".
                    told.add("file " + new File(result.getPath()).isFile() + " " + result.getEventType());
                }
            }

            public void onDetectFailed(int taskType, int errorCode) {
                told.add("failed " + taskType + " " + errorCode);
            }

            public void onDetectSuccess(int taskType) {
                told.add("success " + taskType);
            }

            public void onDetectStart(int taskType) {
            }

            public void onRetryStart(int tryTimes) {
            }

            public void onTip(int code, String msg) {
                told.add("tip " + code);
            }

            public void onProgressChange(int value) {
                told.add("progress " + value);
            }
        }, () -> {
            finished[0] = true;
            return Unit.INSTANCE;
        });
        // The tip is delivered through the main looper, so idling here puts "tip 5" first and lets
        // it shape the failure that follows.
        relay.onTip(5, "张嘴");
        shadowOf(Looper.getMainLooper()).idle();
        // Only this first failure is relayed, and after tip 5 its 1103 reaches the listener as
        // 1102; the 41007 that follows adds nothing to the list.
        relay.onDetectFailed(1, 1103);
        relay.onDetectFailed(1, 41007);
        while (!finished[0] && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // A short wait and another idle flush any main-looper posts made around the completion
        // callback before the list is compared.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("tip 5", "file true 1", "progress 0", "failed 1 1102"), told);
        cache.release();
    }
}
