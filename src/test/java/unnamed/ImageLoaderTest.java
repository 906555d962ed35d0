/*
 * Runs ImageLoader against a local HttpServer that answers every path with the same 30x20 PNG.
 * Paths starting "/slow" stall until the release latch opens, and "/broken" paths get a 500 with
 * no body. The singleton is cleared before and after each test, so ImageLoader.with builds a fresh
 * loader with an empty cache and zeroed stats. load() wraps a URI in a MediaRequest and
 * ImageTarget and submits it. await() pumps the main looper, where results are delivered, and the
 * request counter shows how often the network was really hit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The Picasso-style ImageLoader: loads for targets from a file, a local server and the memory
 * cache; cancels; fails on server errors; sizes its pool by network type.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    final Context app = RuntimeEnvironment.getApplication();
    HttpServer server;
    /**
     * Counts every HTTP request in a test, which proves cache hits and the absence of retries.
     */
    final AtomicInteger requests = new AtomicInteger();
    final CountDownLatch release = new CountDownLatch(1);

    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB image of the given size; only its dimensions are checked.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    @Before
    public void startServer() throws Exception {
        ImageLoader.singleton = null;
        byte[] image = png(30, 20);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            try {
                if (path.startsWith("/slow")) {
                    // The wait is capped at 5 seconds, so a test that never opens the latch does
                    // not hang the handler.
                    release.await(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException ignored) {
            }
            boolean ok = !path.startsWith("/broken");
            // A length of -1 sends no body, which is used for the 500 answer.
            exchange.sendResponseHeaders(ok ? 200 : 500, ok ? image.length : -1);
            // Closing the body stream ends the exchange.
            try (OutputStream body = exchange.getResponseBody()) {
                if (ok) {
                    body.write(image);
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
        ImageLoader.singleton = null;
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Each success adds two entries (the source, then "WxH") and each failure adds one, so await
     * counts are 2 per loaded image and 1 per failure.
     */
    static class Recorder implements ImageTarget.Callback {
        final List<Object> results = new ArrayList<>();

        @Override
        public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
            results.add(from);
            results.add(bitmap.getWidth() + "x" + bitmap.getHeight());
        }

        @Override
        public void onBitmapFailed() {
            results.add("failed");
        }
    }

    ImageTarget load(ImageLoader loader, Recorder recorder, String uri, int width) {
        MediaRequest request = new MediaRequest();
        request.uri = Uri.parse(uri);
        // The same value is used as both target width and height.
        ImageTarget target = new ImageTarget(loader, recorder, request, width, width, 0);
        loader.lookupOrSubmit(target);
        return target;
    }

    static void await(Recorder recorder, int count) throws Exception {
        // Up to 500 rounds of idle plus a 10 ms sleep, roughly 5 seconds, stopping as soon as
        // enough results arrive.
        for (int i = 0; i < 500 && recorder.results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("results " + recorder.results, recorder.results.size() >= count);
    }

    @Test
    public void loadsFromFileServerThenMemory() throws Exception {
        File file = new File(app.getCacheDir(), "image.png");
        java.nio.file.Files.write(file.toPath(), png(12, 8));
        ImageLoader loader = ImageLoader.with(app);
        Recorder recorder = new Recorder();
        // A file URI loads from DISK at the file's own 12x8 size.
        load(loader, recorder, Uri.fromFile(file).toString(), 101);
        await(recorder, 2);
        load(loader, recorder, url("/a.png"), 101);
        await(recorder, 4);
        // Odd widths are sizes, not cache-policy bits: the second load is served from memory.
        load(loader, recorder, url("/a.png"), 101);
        await(recorder, 6);
        assertEquals(List.of(ImageLoader.LoadedFrom.DISK, "12x8", ImageLoader.LoadedFrom.NETWORK, "30x20",
                ImageLoader.LoadedFrom.MEMORY, "30x20"), recorder.results);
        // Only one request reached the server, because the repeat load of /a.png was served from
        // memory.
        assertEquals(1, requests.get());
        assertEquals(1, loader.stats.cacheHits);
    }

    @Test
    public void cancelledTargetGetsNothing() throws Exception {
        ImageLoader loader = ImageLoader.with(app);
        Recorder cancelled = new Recorder();
        load(loader, cancelled, url("/slow.png"), 10);
        // Cancelling before the slow response is released means the download cannot finish first.
        loader.cancelExistingRequest(cancelled);
        release.countDown();
        Recorder other = new Recorder();
        load(loader, other, url("/b.png"), 10);
        await(other, 2);
        // After the other target completes, the extra wait and idle give any late delivery to the
        // cancelled target a chance to show up.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.results.isEmpty());
        // Cancelling also removes the target's entry from targetToAction.
        assertTrue(loader.targetToAction.isEmpty());
    }

    @Test
    public void serverErrorFailsWithoutRetry() throws Exception {
        Recorder recorder = new Recorder();
        load(ImageLoader.with(app), recorder, url("/broken.png"), 10);
        await(recorder, 1);
        // HTTP errors go to onError; only I/O failures are retried.
        assertEquals(List.of("failed"), recorder.results);
        // A single request shows the 500 was not retried.
        assertEquals(1, requests.get());
    }

    @Test
    public void poolFollowsTheNetworkType() {
        NetworkAwareExecutor executor =
                (NetworkAwareExecutor) ImageLoader.with(app).getExecutorService();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each row holds a connectivity type, a mobile subtype (0 is unused for WiFi), and the
        // expected thread count: WiFi 4, EDGE 1, UMTS 2, LTE 3.
        int[][] cases = {{ConnectivityManager.TYPE_WIFI, 0, 4},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 1},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 2},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 3}};
        for (int[] c : cases) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    c[0], c[1], true, NetworkInfo.State.CONNECTED);
            shadowOf(manager).setActiveNetworkInfo(info);
            // The executor resizes on the connectivity broadcast; idling the looper lets the
            // receiver run before the assertions.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // Both the maximum and the core pool size take the same value.
            assertEquals(c[2], executor.getMaximumPoolSize());
            assertEquals(c[2], executor.getCorePoolSize());
        }
    }
}
