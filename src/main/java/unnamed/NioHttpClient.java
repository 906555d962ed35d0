/*
 * Runs one HTTP/1.1 request per execute call: the loop's connect callback builds a response and a
 * header exchange for the new connection, and handler.writeRequest starts it. A shared flag lets
 * only the first ending reach the caller, whether that ending is a header error, a closed
 * connection or the end of the body.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The NIO HTTP/1 client: connects on an event loop, lets Http1RequestHandler write the request
 * head and parse the response head, collects the body and reports once.
 */
public class NioHttpClient {
    public interface ResponseCallback {
        void onCompleted(Exception e, ClientHooks.Response response, byte[] body);
    }

    public final EventLoop loop;
    public final RequestHandler handler = new Http1RequestHandler();

    public NioHttpClient(EventLoop loop) {
        this.loop = loop;
    }

    public void execute(final HttpRequest request, final ResponseCallback callback) {
        Uri uri = Uri.parse(request.getURL());
        int port = uri.getPort() > 0 ? uri.getPort() : 80;
        loop.connect(uri.getHost(), port, (error, connection) -> {
            if (error != null) {
                callback.onCompleted(error, null, null);
                return;
            }
            // Shared by finish and the body's error callback, so whichever ends the exchange first
            // is the only one reported.
            final AtomicBoolean done = new AtomicBoolean();
            final ClientHooks.Response response = new ClientHooks.Response(connection);
            // Ends the exchange without a body, for header errors and for a connection that closes
            // early.
            final CloseCallback finish = e -> {
                if (done.getAndSet(true)) return;
                connection.close();
                callback.onCompleted(e, response, null);
            };
            // A close without an error is still reported as a failure. The close made at the
            // body's end also comes through here, but done is already set by then.
            connection.setCloseCallback(e -> finish.onCompleted(e != null ? e : new IOException("connection closed")));
            // Set before writeRequest so that it is in place when the handler hands over the body
            // emitter.
            response.bodyListener = emitter -> {
                final ByteQueue body = new ByteQueue();
                emitter.setHandler((packet, data) -> body.addAll(data.toBufferArray()));
                emitter.setErrorCallback(e -> {
                    if (done.getAndSet(true)) return;
                    connection.close();
                    // A null error marks the body's normal end, the only case in which the
                    // collected bytes are returned.
                    callback.onCompleted(e, response, e == null ? body.getAllByteArray() : null);
                });
            };
            ClientHooks.HeaderExchangeData exchange = new ClientHooks.HeaderExchangeData();
            exchange.protocol = HttpProtocol.HTTP_1_1.toString();
            exchange.httpRequest = request;
            exchange.socket = connection;
            exchange.response = response;
            // prepareRequest runs only after the request head was written without an error.
            exchange.sendHeadersCallback = e -> {
                if (e != null) {
                    finish.onCompleted(e);
                    return;
                }
                ClientHooks.RequestSentData sent = new ClientHooks.RequestSentData();
                sent.protocol = exchange.protocol;
                sent.response = response;
                handler.prepareRequest(sent);
            };
            exchange.receiveHeadersCallback = e -> {
                if (e != null) finish.onCompleted(e);
            };
            // Every callback above must be set before this call, because it starts the exchange.
            handler.writeRequest(exchange);
        });
    }
}
