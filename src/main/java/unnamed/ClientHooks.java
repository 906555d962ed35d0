package unnamed;

/**
 * What the NIO HTTP client hands its request handlers at each stage of an exchange.
 */
public class ClientHooks {
    /** The request has been sent. */
    public static class RequestSentData {
        public String protocol;
        public Response response;
    }

    /** The request head is to be written and the response head read. */
    public static class HeaderExchangeData {
        public String protocol;
        public HttpRequest httpRequest;
        public Connection socket;
        public CloseCallback sendHeadersCallback;
        public CloseCallback receiveHeadersCallback;
        public Response response;
    }

    /** The response as it comes in: head, then a body emitter. */
    public static class Response {
        public final Connection socket;
        public HttpHeaders headers;
        public String protocol;
        public int code;
        public String message;
        public Packet bodyEmitter;
        public boolean requestEnded;
        public BodyListener bodyListener;

        /** Is handed the body emitter when it is set. */
        public interface BodyListener {
            void onBodyEmitter(Packet emitter);
        }

        public Response(Connection socket) {
            this.socket = socket;
        }

        public void endRequest() {
            requestEnded = true;
        }

        public void setHeaders(HttpHeaders headers) {
            this.headers = headers;
        }

        public HttpHeaders getHeaders() {
            return headers;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public Connection getSocket() {
            return socket;
        }

        public void setBodyEmitter(Packet emitter) {
            bodyEmitter = emitter;
            if (bodyListener != null) bodyListener.onBodyEmitter(emitter);
        }
    }
}
