/*
 * Exercises the event-loop HTTP client against two local servers. One is a JDK HttpServer whose
 * single handler records what arrived and answers 201 with a fixed body. The other is a raw socket
 * that ends its body by closing. Each test goes through get, which runs one request on the shared
 * loop and blocks until the client's callback hands back an error, a response and a body. The loop
 * and the server are made fresh before each test and stopped after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NioHttpClientTest {
    HttpServer server;
    EventLoop loop;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    volatile String requestLine, host;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free loopback port, which the tests read back from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestLine = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            host = exchange.getRequestHeaders().getFirst("Host");
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Test", "a");
            boolean chunked = exchange.getRequestURI().getPath().endsWith("chunked");
            // A length of 0 makes the JDK server send the body chunked, which is how the /chunked
            // path gets a Transfer-Encoding response; any other path sends the exact 5-byte length
            // as Content-Length.
            exchange.sendResponseHeaders(201, chunked ? 0 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        loop = new EventLoop("nio-test");
    }

    @After
    public void stop() {
        loop.stop();
        server.stop(0);
    }

    Object[] get(String path) throws Exception {
        return get(server.getAddress().getPort(), path);
    }

    Object[] get(int port, String path) throws Exception {
        HttpRequest request = new HttpRequest();
        request.setMethod("http://127.0.0.1:" + port + path);
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        // The callback packs its three arguments into one array in the order error, response,
        // body, which the tests index as 0, 1 and 2.
        new NioHttpClient(loop).execute(request, (e, response, body) -> result.complete(new Object[]{e, response, body}));
        // If the callback never runs, get fails after 10 seconds with a timeout instead of hanging
        // the test.
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void sendsTheRequestHeadAndParsesTheResponseHeadAndBody() throws Exception {
        Object[] result = get("/orders?id=7");
        assertNull(result[0]);
        ClientHooks.Response response = (ClientHooks.Response) result[1];
        assertEquals("GET /orders?id=7", requestLine);
        assertEquals("127.0.0.1:" + server.getAddress().getPort(), host);
        assertEquals(201, response.getCode());
        assertEquals("Created", response.getMessage());
        assertEquals("a", response.getHeaders().getHeader("X-Test"));
        assertEquals("hello", new String((byte[]) result[2], StandardCharsets.UTF_8));
    }

    @Test
    public void readsAChunkedBody() throws Exception {
        Object[] result = get("/chunked");
        assertNull(result[0]);
        assertTrue(((ClientHooks.Response) result[1]).getHeaders().getHeader("Transfer-Encoding").contains("chunked"));
        assertEquals("hello", new String((byte[]) result[2], StandardCharsets.UTF_8));
    }

    @Test
    public void readsAnHttp11BodyEndedByTheServerClosing() throws Exception {
        try (ServerSocket raw = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket s = raw.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Skips the request head up to its blank line before replying.
                    while (!in.readLine().isEmpty()) { }
                    // The reply has no Content-Length and no chunking, so the body only ends when
                    // the try block closes the socket.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\nhello".getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            }).start();
            Object[] result = get(raw.getLocalPort(), "/");
            assertNull(result[0]);
            assertEquals("hello", new String((byte[]) result[2], StandardCharsets.UTF_8));
        }
    }
}
