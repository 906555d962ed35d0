/*
 * Tests put answers and holds into the maps before making a request, point clients at url(), read
 * requests or count() afterwards, and close the server through try-with-resources. A single
 * context on "/" handles every path on the server's own threads, which is why the shared
 * collections are concurrent.
 */
package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A local HTTP server on 127.0.0.1 for the security tests: answers each path with the bytes set
 * for it ({"code":1} by default) and keeps every request as "path body". The answer of a path
 * held by a latch stops after its first byte until the latch opens.
 */
class SecurityTestServer implements AutoCloseable {
    final HttpServer server;
    final List<String> requests = new CopyOnWriteArrayList<>();
    final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    final Map<String, CountDownLatch> holds = new ConcurrentHashMap<>();

    SecurityTestServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back; backlog 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + body.toString(StandardCharsets.UTF_8));
            byte[] answer = answers.getOrDefault(path, "{\"code\":1}".getBytes(StandardCharsets.UTF_8));
            // The full length is declared first, so the client knows the size even while the rest
            // is held.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // A held path writes one byte and flushes it: a 10-byte answer goes out as 1 byte,
                // then the other 9 once the latch opens.
                int first = holds.containsKey(path) ? 1 : answer.length;
                out.write(answer, 0, first);
                out.flush();
                // If the latch stays closed for 10 seconds the exchange ends with an IOException
                // instead of blocking that server thread forever.
                if (first < answer.length && !holds.get(path).await(10, TimeUnit.SECONDS)) {
                    throw new IOException("still held");
                }
                out.write(answer, first, answer.length - first);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Matches on the start of each "path body" record, so "/config" would also count "/config2".
     */
    long count(String prefix) {
        return requests.stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
