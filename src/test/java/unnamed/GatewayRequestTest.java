/*
 * Sends requests built by ApiRequest through HttpConnector and HttpRequestHelper to a local
 * HttpServer. The server records the raw query, Content-Type and body of the last request it
 * received and always answers {"code":1}. Each request overwrites those fields, so every test
 * asserts right after its own call. The last two tests drive ProgressSink directly against okio
 * Buffers and read its progress after idling the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GatewayRequestTest {
    HttpServer server;
    /**
     * Written on the server's handler thread and read by the test after the client call returns.
     */
    String query, body, contentType;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the request body in 4 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            body = out.toString("UTF-8");
            byte[] answer = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            // Sending the exact length up front gives a fixed-length response rather than a
            // chunked one.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            // Closing the exchange ends the response, so the client's read can complete.
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    ApiRequest newRequest() {
        // Each request gets storage holding channel "test-channel" and the common parameter appver
        // "1.0", which the tests expect back in what was sent.
        Storage storage = new Storage(RuntimeEnvironment.getApplication());
        storage.put("channel", "test-channel");
        ApiRequest api = new ApiRequest(storage, Collections.singletonMap("appver", "1.0"), true);
        api.setBaseUrl(url("/ws/driver/info"));
        return api;
    }

    @Test
    public void signedJsonRequestCarriesCommonParamsAndSignAndGetsTheAnswer() throws Exception {
        ApiRequest api = newRequest();
        api.setParamsJson("{\"orderId\":\"42\"}");
        // The built request carries a body, and the server records that body for the checks below.
        HttpResponse response = new HttpConnector().makeRequest(api.buildGetRequest(null));

        assertEquals("{\"code\":1}", new String(response.mResults, StandardCharsets.UTF_8));
        JSONObject sent = new JSONObject(body);
        assertEquals("42", sent.getString("orderId"));
        // The JSON params are sent at top level, with the common parameters nested under
        // "commonParams".
        JSONObject common = sent.getJSONObject("commonParams");
        assertEquals("test-channel", common.getString("channel"));
        assertEquals("1.0", common.getString("appver"));
        assertTrue(common.has("netType"));
        assertTrue(contentType.startsWith("application/json"));
        // The query must contain _yy_sign as 32 lowercase hex characters; the query string itself
        // is the failure message.
        assertTrue(query, query.matches(".*_yy_sign=[0-9a-f]{32}.*"));
    }

    @Test
    public void formUploadSendsParamsAndFile() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        ApiRequest api = newRequest();
        api.setRequestBody("{\"photo\":\"file://" + file.getAbsolutePath() + "\"}");
        HttpResponse response = new HttpConnector().makeRequest(api.buildGetRequest(null));

        assertEquals(200, response.getStatusCode());
        assertTrue(contentType.startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"photo\"") && body.contains("JPEGDATA"));
        // In the form upload, the common parameters and the sign travel as separate form fields
        // rather than as nested JSON.
        assertTrue(body.contains("name=\"channel\"") && body.contains("test-channel"));
        assertTrue(body.contains("name=\"_yy_sign\""));
    }

    @Test
    public void ipv6AttemptFallsBackToTheMainUrl() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the connection to [::1] is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpRequest request = new HttpRequest();
        request.setMethod(url("/aos"));
        request.ipv6Url = "http://[::1]:" + closedPort + "/aos";
        // With the default degrade ability, the refused IPv6 attempt falls back to the main URL
        // and gets the server's answer.
        HttpResponse response = HttpRequestHelper.getInstance().execute(request);
        assertEquals("{\"code\":1}", new String(response.mResults, StandardCharsets.UTF_8));

        // A SINGLE request never degrades: the failed IPv6 attempt ends the call.
        request.degradeAbility = HttpRequest.DegradeAbility.SINGLE;
        try {
            HttpRequestHelper.getInstance().execute(request);
            fail();
        } catch (RequestException expected) {
        }
    }

    @Test
    public void uploadProgressCountsUpToTheTotal() throws Exception {
        List<Long> progress = new ArrayList<>();
        ProgressSink body = new ProgressSink(RequestBody.create(new byte[5000], MediaType.parse("image/jpeg")),
                (current, total) -> progress.add(current * 10000 + total));
        body.writeTo(new Buffer());
        // Idling runs any progress callbacks posted to the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Long.valueOf(5000L * 10000 + 5000), progress.get(progress.size() - 1));
    }

    @Test
    public void aSecondWriteGoesToItsOwnSink() throws Exception {
        List<Long> progress = new ArrayList<>();
        ProgressSink body = new ProgressSink(RequestBody.create(new byte[5000], MediaType.parse("image/jpeg")),
                (current, total) -> progress.add(current));
        body.writeTo(new Buffer());
        Buffer second = new Buffer();
        // Writing the same body a second time, into a new Buffer, must deliver all 5000 bytes to
        // that buffer.
        body.writeTo(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, second.size());
        // The last progress is 5000, not 10000, so counting starts over for each write.
        assertEquals(Long.valueOf(5000), progress.get(progress.size() - 1));
    }
}
