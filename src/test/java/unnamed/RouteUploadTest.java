/*
 * Runs NaviPresenter's route upload against an in-process HttpServer on a free loopback port. The
 * handler records each request body and answers with the next status from codes, or 200 once the
 * queue is empty, always with the body {"code":1}. One test scripts a 500 and then a 200 and
 * follows the route through PendingRouteStore until it is sent again and removed. The other checks
 * what the upload callback receives for a given server answer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The navigation presenter uploads its route to the app's server (the "serverHost" setting points
 * it at a server of the test's own on 127.0.0.1); a failed upload is kept and retried once.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteUploadTest {
    public HttpServer server;
    /**
     * The server handles requests on its own threads, hence the synchronized list and the
     * concurrent queue.
     */
    public final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    public final ConcurrentLinkedQueue<Integer> codes = new ConcurrentLinkedQueue<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/open_sdk_route/navipath", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Integer code = codes.poll();
            byte[] answer = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code == null ? 200 : code, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // The server address is stored under the save_mult_cp config and written with commit, so
        // it is in place before the presenter uploads.
        ServiceLocator.get(StringKeyedLookup.class).get(ConfigKey.save_mult_cp.toString()).edit()
                .putString("serverHost", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so
     * work posted there runs, then asserts the condition.
     */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void failedUploadIsKeptAndRetriedOnce() throws Exception {
        codes.addAll(Arrays.asList(500, 200));
        NaviPresenter presenter = new NaviPresenter();
        List<Object> results = new ArrayList<>();
        presenter.setRouteUploadCallback(args -> results.addAll(Arrays.asList(args)));
        JSONObject route = new JSONObject().put("orderId", "o1").put("points", "120.1,30.1;120.2,30.2");

        presenter.uploadRoute(route);
        // The 500 answer leaves the route's JSON string in the pending store after one request.
        idleUntil(() -> PendingRouteStore.getInstance().getAll().contains(route.toString()));
        assertEquals(1, bodies.size());

        // Advancing the main looper by RETRY_DELAY_MS runs the delayed retry.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NaviPresenter.RETRY_DELAY_MS));
        idleUntil(() -> PendingRouteStore.getInstance().getAll().isEmpty());
        // The retry sends the same body, and its 200 answer empties the store.
        assertEquals(Arrays.asList(route.toString(), route.toString()), bodies);
        // Neither the failed upload nor its retry reaches the upload callback.
        assertTrue(results.isEmpty());
    }

    @Test
    public void uploadResultReachesTheScriptFromTheServersCode() throws Exception {
        NaviPresenter presenter = new NaviPresenter();
        List<Object> results = new ArrayList<>();
        presenter.setRouteUploadCallback(args -> results.addAll(Arrays.asList(args)));
        presenter.uploadRoute(new JSONObject().put("orderId", "o2"));
        idleUntil(() -> !results.isEmpty());
        // A server answer with code 1 reaches the callback as true followed by the raw response
        // body.
        assertEquals(Arrays.asList(true, "{\"code\":1}"), results);

        results.clear();
        // With HTTP 200 but code 0 the first argument is false, so the result depends on the JSON
        // code, not the HTTP status.
        new RouteCalcCallback(presenter, new JSONObject(), false).onResult(200, "{\"code\":0}", "");
        assertEquals(false, results.get(0));
    }
}
