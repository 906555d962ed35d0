/*
 * Exercises HostLookupManager and related networking code against a loopback HttpServer. The first
 * test serves a canned lookup answer and records an error count. It then triggers refreshLookupIps
 * and waits on a latch that the local-server callback releases. After that it checks the path
 * rules, the IP-to-host map, domain replacement, and that the recorded count was sent in the
 * request body. The other tests check that the rollback task is scheduled once, that IpConfig
 * reads its allow list from the IP file, and that NativeBridgeImpl still answers when a response
 * is cut short.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HostLookupTest {
    HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, so it is volatile to
     * make the value visible once the latch opens.
     */
    volatile String sentBody;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
        // The manager is a shared singleton, so a callback left in place would fire during later
        // tests.
        HostLookupManager.getInstance().setLocalServerCallback(null);
    }

    @Test
    public void rulesFromTheLookupHostRewriteUrlsAndResolveHosts() throws Exception {
        JSONObject rules = new JSONObject()
                .put("server", new JSONObject().put("aos", new JSONObject()
                        .put("pathMap", new JSONObject().put("/ws/order/*", "order.example.net"))
                        .put("defaultDomain", "m.example.net")).toString())
                .put("lookIp", "[{\"ip\":\"10.0.0.9\",\"host\":\"lookup.example.net\"}]");
        byte[] answer = new JSONObject().put("code", 1).put("data", rules.toString()).toString().getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/wukong/lookup/domain/getApiServiceDomainRule", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1, so sentBody holds the whole request body.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            sentBody = out.toString("UTF-8");
            // The declared length equals answer.length, so the client reads the full answer and
            // nothing more.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();

        AppEnvironment environment = ((AppProvider) ServiceLocator.getService(AppProvider.class)).getAppInfo();
        AppConfig config = environment.getConfig();
        // Points lookupHost at the loopback server, so refreshLookupIps posts here.
        config.values.put("hosts", new JSONObject().put("lookupHost", "http://127.0.0.1:" + server.getAddress().getPort()));
        config.values.put("summary", "https://api.fenranex.com/gateway");
        HostLookupManager manager = HostLookupManager.getInstance();
        manager.setConfigProvider(environment);
        manager.countRequest(404);
        CountDownLatch stored = new CountDownLatch(1);
        // The latch opens only when the callback runs, so the assertions below see the stored
        // rules rather than racing the background request.
        manager.setLocalServerCallback(result -> stored.countDown());

        manager.refreshLookupIps();

        assertTrue(stored.await(10, TimeUnit.SECONDS));
        assertTrue(sentBody, sentBody.contains("\"404\":1"));
        assertEquals("order.example.net", manager.matchPathDomain("aos", "/ws/order/list"));
        assertEquals("m.example.net", manager.matchPathDomain("aos", "/ws/user"));
        assertEquals("lookup.example.net", manager.getHostForIp("10.0.0.9"));
        // An IP missing from the lookIp list maps to null.
        assertNull(manager.getHostForIp("10.0.0.8"));
        // The expected host appears in neither the served rules nor the input URL, while the path
        // /ws/order is kept unchanged.
        assertEquals("https://fenranex.com/ws/order", manager.replaceDomain("https://service-host.example/ws/order"));
    }

    @Test
    public void aRollbackUnderAMinuteIsScheduledOnceAtSixtySeconds() throws Exception {
        AppEnvironment environment = ((AppProvider) ServiceLocator.getService(AppProvider.class)).getAppInfo();
        environment.getConfig().values.put("ajx_cloud_nativeCloud",
                "{\"COMMON\":{\"multiCloudsSW570\":1,\"multiCloudsRollback570\":30}}");
        HostLookupManager manager = HostLookupManager.getInstance();
        manager.setConfigProvider(environment);
        manager.checkMultiCloud();
        Object task = manager.rollbackTask;
        // A second check with the same configuration must reuse the task captured above rather
        // than schedule another one, as the assertSame below requires.
        manager.checkMultiCloud();
        try {
            assertEquals(60L, manager.lastRollbackInterval);
            assertSame(task, manager.rollbackTask);
        } finally {
            // Cancelled in finally so the pending task does not outlive the test when an assertion
            // fails.
            manager.cancelRollbackTask();
        }
    }

    @Test
    public void theIpAllowListIsTheIpFile() throws Exception {
        File file = new File(IpConfig.IP_FILE_PATH);
        // The directory may not exist yet in the test environment.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "10.0.0.1\n10.0.0.2\n".getBytes(StandardCharsets.UTF_8));
        try {
            // Each new IpConfig reads the file, which holds one address per line.
            assertTrue(new IpConfig().isIpAllowed("10.0.0.2"));
            assertFalse(new IpConfig().isIpAllowed("10.0.0.3"));
        } finally {
            file.delete();
        }
    }

    @Test
    public void aResponseCutShortStillAnswersTheRequest() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cut", exchange -> {
            // Promises 100 bytes but writes only 7 before closing, so the client reaches end of
            // stream early.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("{\"code\"".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        CountDownLatch answered = new CountDownLatch(1);
        // A one-element array lets the lambda write the status; -1 marks that the callback never
        // ran.
        int[] status = {-1};
        new NativeBridgeImpl().request(new JSONObject().put("url", "http://127.0.0.1:"
                + server.getAddress().getPort() + "/cut").toString(), response -> {
            status[0] = response.getStatusCode();
            answered.countDown();
        });
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // The cut-short response is reported with status 0, not the 200 the server sent.
        assertEquals(0, status[0]);
    }
}
