/*
 * Tests both file managers, the data reporter and the storage classes against a SecurityTestServer
 * opened per test in try-with-resources. Outcomes from either callback adapter land in one results
 * list, and since they arrive asynchronously each test polls with AudioPlayRecordTest.waitFor
 * before asserting. Latches put in the server's holds map keep a response open after its first
 * byte, so a second fetch can be made while the first is still downloading. The managers come from
 * getInstance, so their state is shared between tests in the same process.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The risk files from a local server: the CRO config is kept only when its MD5 matches (a refused
 * one doesn't stop the next fetch), the security mode zip is downloaded and unzipped; the risk
 * records are capped at 30 and the secure cache gives back what it sealed; a device data report
 * reaches the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityFilesTest {
    /**
     * Each outcome is stored as "ok <value>" or "error <message>" so tests compare whole strings
     * in arrival order; the list is concurrent because callbacks may write to it from other
     * threads while the test thread reads it. JUnit builds a new test object per test, so the list
     * starts empty each time.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    private CroConfigManager.ConfigCallback croCallback() {
        return new CroConfigManager.ConfigCallback() {
            public void onSuccess(String content) {
                results.add("ok " + content);
            }

            public void onError(String errorMsg) {
                results.add("error " + errorMsg);
            }
        };
    }

    private SecurityFileManager.Callback2 securityCallback() {
        return new SecurityFileManager.Callback2() {
            public void onSuccess(String result) {
                results.add("ok " + result);
            }

            public void onFailure(String message) {
                results.add("error " + message);
            }
        };
    }

    @Test
    public void croConfigKeptOnlyWhenItsMd5Matches() throws Exception {
        try (SecurityTestServer server = new SecurityTestServer()) {
            String config = "{\"croEnable\":1}";
            server.answers.put("/config", config.getBytes(StandardCharsets.UTF_8));
            CroConfigManager manager = CroConfigManager.getInstance();

            // The expected MD5 "0123" cannot match the served bytes, so the fetch ends in the md5
            // error and readLocalConfig finds nothing kept.
            manager.fetchConfig(server.url() + "/config", "0123", croCallback());
            // Waits for the callback and for the downloading flag to fall back to false, so the
            // next fetch starts on an idle manager.
            AudioPlayRecordTest.waitFor(() -> results.size() == 1 && !manager.downloading);
            assertEquals("error md5 not matched!", results.get(0));
            assertNull(manager.readLocalConfig());

            manager.fetchConfig(server.url() + "/config", Md5Utils.md5(config), croCallback());
            AudioPlayRecordTest.waitFor(() -> results.size() == 2 && !manager.downloading);
            assertEquals("ok " + config, results.get(1));
            assertEquals(2, server.count("/config"));

            manager.fetchConfig(server.url() + "/config", Md5Utils.md5(config), croCallback());
            // Read without waiting, and the server count stays 2: with a matching MD5 and a stored
            // copy, the callback is expected to have run before fetchConfig returns, with no new
            // request.
            assertEquals("ok " + config, results.get(2));
            assertEquals(2, server.count("/config"));
            assertEquals(config, manager.readLocalConfig());
        }
    }

    @Test
    public void securityModeDownloadsOnceAndUnzips() throws Exception {
        // A one-entry zip built in memory is both served and written to the cache dir, since the
        // expected checksum is taken from a file with Md5Utils.getFileMd5.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("model/a.bin"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        try (SecurityTestServer server = new SecurityTestServer()) {
            server.answers.put("/mode", zip.toByteArray());
            // While this latch is closed the server has sent only one byte, so the download stays
            // in progress until countDown.
            CountDownLatch hold = new CountDownLatch(1);
            server.holds.put("/mode", hold);
            File sample = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mode.zip");
            Files.write(sample.toPath(), zip.toByteArray());
            SecurityFileManager manager = SecurityFileManager.getInstance();
            manager.fetchMode(server.url() + "/mode", Md5Utils.getFileMd5(sample), securityCallback());
            // A second fetch while the first is downloading leaves that download alone.
            AudioPlayRecordTest.waitFor(() -> manager.getModeTempFile().exists());
            manager.fetchMode(server.url() + "/mode", Md5Utils.getFileMd5(sample), securityCallback());
            hold.countDown();
            AudioPlayRecordTest.waitFor(() -> results.size() == 1);
            // The single result carries the extraction directory; the entry keeps its path inside
            // it and the temporary extraction directory is gone afterwards.
            String deco = SecurityFileManager.getInstance().getDecoDir();
            assertEquals("ok " + deco, results.get(0));
            assertTrue(new File(deco, "model/a.bin").isFile());
            assertFalse(new File(SecurityFileManager.getInstance().getDecoTempDir()).exists());
        }
    }

    @Test
    public void aSecondConfigFetchLeavesTheRunningDownloadAlone() throws Exception {
        try (SecurityTestServer server = new SecurityTestServer()) {
            String config = "{\"level\":2}";
            server.answers.put("/config", config.getBytes(StandardCharsets.UTF_8));
            CountDownLatch hold = new CountDownLatch(1);
            server.holds.put("/config", hold);
            SecurityFileManager manager = SecurityFileManager.getInstance();
            manager.fetchConfig(server.url() + "/config", Md5Utils.md5(config), securityCallback());
            // The config temp file appearing shows the first download is under way before the
            // second fetch is made.
            AudioPlayRecordTest.waitFor(() -> manager.getConfigTempFile().exists());
            manager.fetchConfig(server.url() + "/config", Md5Utils.md5(config), securityCallback());
            hold.countDown();
            AudioPlayRecordTest.waitFor(() -> results.size() == 1);
            assertEquals("ok " + config, results.get(0));
        }
    }

    @Test
    public void dataReportReachesTheGatewayAndKeepsItsResult() throws Exception {
        try (SecurityTestServer server = new SecurityTestServer()) {
            server.answers.put("/report", "{\"success\":true,\"resultCode\":\"OK\"}".getBytes(StandardCharsets.UTF_8));
            DataReportRequest request = new DataReportRequest();
            request.bizType = "device";
            request.bizData.put("model", "robolectric");
            // The request's bizData map is sent as JSON to the given URL; the server records it as
            // "path body", hence the check for the model pair in the first request.
            new DataReporter(server.url() + "/report").report(request);
            // The reporter keeps the gateway's answer in a static result, polled here until it is
            // set with resultCode OK.
            AudioPlayRecordTest.waitFor(() -> DataReporter.getResult() != null && "OK".equals(DataReporter.getResult().resultCode));
            assertTrue(DataReporter.getResult().success);
            assertTrue(server.requests.get(0).contains("\"model\":\"robolectric\""));
        }
    }

    @Test
    public void riskRecordsCappedAt30AndSecureCacheRoundTrips() throws Exception {
        SecurityStorage storage = SecurityStorage.getInstance();
        // Saves 32 records, order-0 to order-31, with a 2 ms pause after each; only 30 stay,
        // order-29 among them and order-30 not.
        for (int i = 0; i < 32; i++) {
            RiskReqData data = new RiskReqData();
            data.orderId = "order-" + i;
            storage.saveRiskReqData(data);
            Thread.sleep(2);
        }
        assertEquals(30, storage.size());
        assertTrue(storage.getAll().values().toString().contains("\"orderId\":\"order-29\""));
        assertFalse(storage.getAll().values().toString().contains("order-30"));

        SecureCacheStore.saveEncrypted(RuntimeEnvironment.getApplication(), "Cro", "token", "secret-1");
        // Reading the raw stored string under the same namespace and key gives a non-empty value
        // that does not contain the plain text, while loadEncrypted gives the plain text back.
        String sealed = KeyValueStorage.getString(RuntimeEnvironment.getApplication(), "Cro", "token", "");
        assertFalse(sealed.isEmpty() || sealed.contains("secret-1"));
        assertEquals("secret-1", SecureCacheStore.loadEncrypted(RuntimeEnvironment.getApplication(), "Cro", "token"));
    }
}
