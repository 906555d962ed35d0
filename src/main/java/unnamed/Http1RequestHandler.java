/*
 * Drives an HTTP/1.0 or 1.1 exchange over a raw connection: writeRequest sends the serialized
 * request head, then installs a LineDecoder on the socket whose callback rebuilds the response
 * status and headers and picks a body emitter. Requests whose protocol is recognized as something
 * else are handed to the base RequestHandler. Results travel through callbacks held in the
 * exchange data: sendHeadersCallback once the head is written, and receiveHeadersCallback once the
 * response head is parsed or fails.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;

public class Http1RequestHandler extends RequestHandler {
    @Override
    public void prepareRequest( final ClientHooks.RequestSentData request) {
        // A null from forName (unknown or missing protocol name) is treated as HTTP/1.x here and
        // in writeRequest, so only a recognized different protocol skips ending the request.
        final HttpProtocol proto = HttpProtocol.forName(request.protocol);
        if (proto != null && proto != HttpProtocol.HTTP_1_0 && proto != HttpProtocol.HTTP_1_1)
            return;

        request.response.endRequest();
    }

    /**
     * Sends the request head and parses the response status line and headers.
     */
    @Override
    public boolean writeRequest( final ClientHooks.HeaderExchangeData request) {
        final HttpProtocol proto = HttpProtocol.forName(request.protocol);
        if (proto != null && proto != HttpProtocol.HTTP_1_0 && proto != HttpProtocol.HTTP_1_1)
            return super.writeRequest(request);

        final HttpRequest message = request.httpRequest;
        message.getBody();
        final String requestLine = message.getRequestLine().toString();
        // Start line and headers are joined into one string so the whole head is sent with a
        // single writeAll call.
        final String requestHeader = message.getHeaders().toStringWithStartLine(requestLine);

        message.logv("\n" + requestHeader);

        final CloseCallback sendHeadersCallback = request.sendHeadersCallback;
        IoUtil.writeAll(request.socket, requestHeader.getBytes(), new CloseCallback() {
            @Override
            public void onCompleted(final Exception ex) {
                IoUtil.complete(sendHeadersCallback, ex);
                final RequestTracker tracker = null;
                if (tracker != null) {
                    tracker.setActive(false);
                    tracker.setProgress(0);
                }
            }
        });

        final LineDecoder.LineCallback callback = new LineDecoder.LineCallback() {
            HttpHeaders headers = new HttpHeaders();
            // Stays null until the first line arrives, which is how the status line is told apart
            // from the header lines after it.
            String statusLine;

            @Override
            public void onLine(final String line) {
                try {
                    final String trim = line.trim();
                    if (statusLine == null) {
                        statusLine = trim;
                    } else if (!TextUtils.isEmpty(trim)) {
                        headers.addHeaderLine(trim);
                    } else {
                        // end of headers
                        final String[] parts = statusLine.split(" ", 3);
                        if (parts.length < 2)
                            throw new Exception(new IOException("Not HTTP"));
                        request.response.setHeaders(headers);
                        final String protocol = parts[0];
                        request.response.setProtocol(protocol);
                        // A non-numeric code throws NumberFormatException, which the catch below
                        // passes to receiveHeadersCallback.
                        request.response.setCode(Integer.parseInt(parts[1]));
                        request.response.setMessage(parts.length == 3 ? parts[2] : "");
                        // Headers are reported as received before the body emitter is chosen and
                        // set on the response.
                        request.receiveHeadersCallback.onCompleted(null);
                        final Connection socket = request.response.getSocket();
                        if (socket == null)
                            return;

                        Packet stream;
                        // The branch tests the request's hasBody; when it is false, the response
                        // gets an emitter that is already ended.
                        if (request.httpRequest.hasBody()) {
                            // no body on 1xx, 204 and 304
                            if (isNoBodyCode(request.response.getCode())) {
                                stream = BodyDecoders.EndedEmitter.create(socket.getServer(), null);
                            } else {
                                stream = BodyDecoders.decoderFor(socket, HttpProtocol.forName(protocol), headers, false);
                            }
                        } else {
                            stream = BodyDecoders.EndedEmitter.create(socket.getServer(), null);
                        }
                        request.response.setBodyEmitter(stream);
                    }
                } catch (final Exception e) {
                    request.receiveHeadersCallback.onCompleted(e);
                }
            }
        };
        // parse the response head line by line
        final LineDecoder httpRequestHeadParser = new LineDecoder();
        request.socket.setDataCallback(httpRequestHeadParser);
        httpRequestHeadParser.setCallback(callback);

        return true;
    }

    /**
     * For example 101 and 304 return true, while 200 and 205 return false.
     */
    public static boolean isNoBodyCode(final int code) {
        return (code >= 100 && code <= 199) || code == 204 || code == 304;
    }
}
