/*
 * Drives the AJX bundle service through the app's lifecycle callbacks against a local HttpServer
 * that plays both the update server and the download host. setUp drops the BundleManager singleton
 * so each test gets a new manager, binds the server to a free port, and points the ajxUpdateUrl
 * config at its /update path. tearDown stops the server and clears the runtime update URL. Each
 * test registers its own handlers, starts work through AppDispatcher, IAjxBundleService or the
 * updater's handleDiffResponse, then polls with await until the asynchronous result shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The AJX bundle service from the app's start, against an update server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AjxBundleServiceTest {
    /**
     * Recreated for every test; handlers are added with createContext inside each test, so no
     * paths carry over.
     */
    public HttpServer server;
    public String base;
    /**
     * Range headers seen by the /a.ajx handler, in arrival order; a request without one is
     * recorded as the string null through String.valueOf.
     */
    public final List<String> ranges = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Dropping the singleton makes getInstance build a new manager, so no updater state or
        // tasks leak in from an earlier test.
        BundleManager.instance = null;
        // Port 0 lets the system pick a free port; the actual port is read back after start to
        // build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ServiceLocator.get(AppProvider.class).getEnvironment().getConfig().putValue("ajxUpdateUrl", base + "/update");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clears the update URL held in RuntimeConfig, so the next test does not inherit this
        // server's address.
        RuntimeConfig.INSTANCE.setUpdateUrl(null);
    }

    /**
     * Sends the headers with the given length and then the body; in HttpServer a length of -1
     * means no body and 0 means chunked. A write error is swallowed so that a client that goes
     * away early does not fail the handler.
     */
    public static void send(HttpExchange exchange, int code, byte[] body, long length) throws IOException {
        exchange.sendResponseHeaders(code, length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        } catch (IOException e) {
            // the interrupted answer
        }
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 seconds), idling Robolectric's main looper each
     * round so that posted callbacks run. The final assertion fails the test if the condition is
     * still false.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A bundle patch: a zip holding conf.json. */
    public static byte[] confPatch(String conf) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("conf.json"));
            out.write(conf.getBytes(StandardCharsets.UTF_8));
        }
        return zip.toByteArray();
    }

    @Test
    public void engineStartsWithTheAppAndAPatchOnResumeTakesEffect() throws Exception {
        IAjxBundleService service = ServiceLocator.get(IAjxBundleService.class);
        assertEquals(Ajx.ENGINE_VERSION, service.getEngineVersion());
        assertEquals(1, service.getEngineMode());
        File config = new File(BundleManager.getInstance().getBundleDir(), "home/conf.json");
        // Writes the config into the bundle directory first, so that preLoadConfig finds content
        // to place in the config memory storage under the same path.
        FileUtils.writeFile("{\"a\":1}", config.getPath());
        service.preLoadConfig("path://home/conf.json");
        assertEquals("{\"a\":1}", Ajx.getInstance().getMemoryStorage("config").items.get("path://home/conf.json"));

        byte[] patch = confPatch("{\"a\":2}");
        server.createContext("/p.zip", exchange -> send(exchange, 200, patch, patch.length));
        // serverTime is given in seconds; the last assertion expects getServerTime within one
        // minute of 1700000000000, that value in milliseconds.
        String answer = "{\"serverTime\":1700000000,\"groups\":[{\"bundles\":[{\"fileName\":\"home.ajx\","
                + "\"bundleKey\":\"home\",\"type\":1,\"patchUrl\":\"" + base + "/p.zip\"}]}]}";
        server.createContext("/update", exchange -> send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8), answer.length()));
        // The wait below ends once startedServices grows past this count, which is taken as the
        // sign that the resume run has finished.
        int started = Ajx.getInstance().startedServices.size();

        // Resuming the main view starts the update check against /update, whose answer points the
        // home bundle at the /p.zip patch.
        ServiceLocator.get(AppDispatcher.class).onMainViewResume();

        await(() -> Ajx.getInstance().startedServices.size() > started);
        assertEquals("{\"a\":2}", new String(AjxFileInfo.getFileDataByPath("path://home/conf.json"), StandardCharsets.UTF_8));
        // After one applied patch, the latest patch index of home is 1.
        assertEquals(1, AjxFileInfo.getLatestPatchIndex("home"));
        assertTrue(Math.abs(ServerTimeUtils.getServerTime() - 1700000000000L) < 60000);
    }

    @Test
    public void aPatchRunCutByGoingToTheBackgroundResumesOnReturn() throws Exception {
        byte[] patch = confPatch("{\"a\":3}");
        CountDownLatch backgrounded = new CountDownLatch(1);
        List<String> patchRequests = new CopyOnWriteArrayList<>();
        // Each /p.zip request is counted. The first is sent half and held until the test has moved
        // the app to the background; the second is sent whole.
        server.createContext("/p.zip", exchange -> {
            patchRequests.add("p");
            exchange.sendResponseHeaders(200, patch.length);
            OutputStream out = exchange.getResponseBody();
            try {
                // The first answer is sent slowly: half, then the rest once the app is in the background.
                out.write(patch, 0, patchRequests.size() == 1 ? patch.length / 2 : patch.length);
                out.flush();
                if (patchRequests.size() == 1) {
                    // Blocks this server thread until the test has called onAppBackground, so the
                    // cut falls in the middle of the download.
                    backgrounded.await();
                    out.write(patch, patch.length / 2, patch.length - patch.length / 2);
                }
                out.close();
            } catch (IOException | InterruptedException e) {
                // the client went away
            }
        });
        String answer = "{\"groups\":[{\"bundles\":[{\"fileName\":\"home.ajx\",\"bundleKey\":\"home\","
                + "\"type\":1,\"patchUrl\":\"" + base + "/p.zip\"}]}]}";
        server.createContext("/update", exchange -> send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8), answer.length()));
        AppDispatcher dispatcher = ServiceLocator.get(AppDispatcher.class);
        BundleDiffUpdater updater = BundleManager.getInstance().updater;

        dispatcher.onMainViewResume();
        // Waits for the first patch request, backgrounds the app, then lets the rest of the body
        // go; the updater must stop loading without applying the patch, since the index stays 0.
        await(() -> patchRequests.size() == 1);
        dispatcher.onAppBackground();
        backgrounded.countDown();
        await(() -> !updater.isLoading());
        assertEquals(0, AjxFileInfo.getLatestPatchIndex("home"));
        // Returning to the foreground and resuming starts a new run, which makes a second /p.zip
        // request and applies the patch.
        dispatcher.onAppForeground();
        dispatcher.onMainViewResume();

        await(() -> AjxFileInfo.getLatestPatchIndex("home") == 1);
        // Exactly two requests: the one cut by the background and the one after the return.
        assertEquals(2, patchRequests.size());
        assertEquals("{\"a\":3}", new String(AjxFileInfo.getFileDataByPath("path://home/conf.json"), StandardCharsets.UTF_8));
    }

    @Test
    public void anInterruptedDownloadResumesWhereItStopped() throws Exception {
        byte[] bundle = "0123456789".getBytes(StandardCharsets.UTF_8);
        // Serves a 10-byte bundle. Without Range it sends 4 bytes and then throws, breaking the
        // connection; with Range it answers 206 with bytes 4 to 9.
        server.createContext("/a.ajx", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            if (range == null) {
                // The connection breaks after 4 of the 10 bytes.
                exchange.sendResponseHeaders(200, bundle.length);
                exchange.getResponseBody().write(bundle, 0, 4);
                exchange.getResponseBody().flush();
                throw new IOException("connection lost");
            } else {
                exchange.getResponseHeaders().add("Content-Range", "bytes 4-9/10");
                send(exchange, 206, java.util.Arrays.copyOfRange(bundle, 4, 10), 6);
            }
        });
        // totalSize 10 matches the bundle's length, and the response goes straight to the updater
        // without any /update request.
        String response = "{\"groups\":[{\"totalSize\":10,\"bundles\":[{\"fileName\":\"a.ajx\",\"url\":\"" + base + "/a.ajx\"}]}]}";
        BundleDiffUpdater first = BundleManager.getInstance().updater;
        first.handleDiffResponse(response, false, new ResponseResult());
        // The task may already have moved to completedTasks by the time this line runs, so it is
        // taken from whichever list holds it.
        BundleTask task = first.completedTasks.isEmpty() ? first.activeTasks.get(0) : first.completedTasks.get(0);
        await(() -> task.status == BundleTask.STATUS_FAILED);
        ServiceLocator.get(AppDispatcher.class).onAppBackground();

        // The app starts again: a new manager resumes the saved run when the same response comes.
        BundleManager.instance = null;
        BundleManager.getInstance().updater.handleDiffResponse(response, false, new ResponseResult());

        await(() -> BundleManager.getInstance().upgradeSuccess);
        // The first request had no Range header; the second asked from byte 4, the count received
        // before the break, and the file holds all 10 bytes in order.
        assertEquals(java.util.Arrays.asList("null", "bytes=4-"), ranges);
        assertEquals("0123456789", new String(java.nio.file.Files.readAllBytes(
                new File(BundleManager.getInstance().getBundleDir(), "a.ajx").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFailedDownloadEndsTheRunAndTheSameResponseFetchesItAgain() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // The first request gets 500 and every later one gets 200 with the three bytes abc.
        server.createContext("/a.ajx", exchange -> {
            requests.add("a");
            send(exchange, requests.size() == 1 ? 500 : 200, "abc".getBytes(), 3);
        });
        String response = "{\"groups\":[{\"bundles\":[{\"fileName\":\"a.ajx\",\"url\":\"" + base + "/a.ajx\"}]}]}";
        BundleDiffUpdater updater = BundleManager.getInstance().updater;
        updater.handleDiffResponse(response, false, new ResponseResult());
        // The same response is handed in again only after the failed first run has ended; it must
        // lead to a second request, which succeeds.
        await(() -> requests.size() == 1 && !updater.isAppending());

        updater.handleDiffResponse(response, false, new ResponseResult());

        await(() -> BundleManager.getInstance().upgradeSuccess);
        assertEquals(2, requests.size());
    }

    @Test
    public void aFailedUpgradeEndsAndTheNextUpgradeAndPatchCheckReachTheServer() throws Exception {
        List<String> queries = new CopyOnWriteArrayList<>();
        List<Object> answers = new CopyOnWriteArrayList<>();
        // The download answers 500 only while exactly one /update query has been seen, that is,
        // during the first upgrade; once the resume check has queried, downloads succeed.
        server.createContext("/a.ajx", exchange -> send(exchange, queries.size() == 1 ? 500 : 200, "abc".getBytes(), 3));
        String answer = "{\"groups\":[{\"bundles\":[{\"fileName\":\"a.ajx\",\"url\":\"" + base + "/a.ajx\"}]}]}";
        server.createContext("/update", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8), answer.length());
        });
        IAjxBundleService service = ServiceLocator.get(IAjxBundleService.class);
        // Keeps only the first argument: 0 after the failed run and 1 after the successful one.
        JsFunctionCallback callback = args -> answers.add(args[0]);

        service.startUpdate(base + "/update", callback);
        await(() -> answers.size() == 1);
        // A failed download answers the callback with 0 and leaves the service not updating, so
        // the later startUpdate is accepted.
        assertEquals("0", answers.get(0));
        assertFalse(service.isUpdating());
        ServiceLocator.get(AppDispatcher.class).onMainViewResume();
        // The resume makes the second query, the patch check, which the final assertion expects to
        // start with versionCheckType.
        await(() -> queries.size() == 2);
        service.startUpdate(base + "/update", callback);

        await(() -> answers.size() == 2);
        assertEquals("1", answers.get(1));
        // The first upgrade's query is not checked; the second is the resume check and the third
        // is the full upgrade.
        assertTrue(queries.get(1).startsWith("versionCheckType=") && queries.get(2).startsWith("type=full"));
        assertEquals("abc", new String(java.nio.file.Files.readAllBytes(
                new File(BundleManager.getInstance().getBundleDir(), "a.ajx").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anUpgradeWhoseRequestFailsAnswersItsCallback() throws Exception {
        // 500 with length -1 sends no body at all, so the update request fails outright.
        server.createContext("/update", exchange -> send(exchange, 500, new byte[0], -1));
        List<Object> answers = new CopyOnWriteArrayList<>();
        JsFunctionCallback callback = args -> answers.add(args[0]);
        ServiceLocator.get(IAjxBundleService.class).startUpdate(base + "/update", callback);
        await(() -> answers.size() == 1);
        assertEquals("0", answers.get(0));
    }

    @Test
    public void anUpgradeWithoutAnUpdateUrlAnswersItsCallback() {
        List<Object> answers = new ArrayList<>();
        // With an empty URL the callback is answered synchronously with 0, so no await is needed
        // and nothing is left updating.
        ServiceLocator.get(IAjxBundleService.class).startUpdate("", (JsFunctionCallback) args -> answers.add(args[0]));
        assertEquals(java.util.Collections.singletonList("0"), answers);
        assertFalse(ServiceLocator.get(IAjxBundleService.class).isUpdating());
    }
}
