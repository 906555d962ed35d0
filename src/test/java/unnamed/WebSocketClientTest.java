/*
 * Tests the WebSocket client against a server written here on blocking sockets. startServer
 * accepts loopback connections, each served on its own daemon thread by a Connection that does the
 * upgrade handshake, reads masked client frames, records every JSON message in received and
 * answers with acks. The newest connection and its request query sit in volatile fields for the
 * test thread. connect attaches a listener that turns each callback into a string in events, and
 * the tests read both queues with timeouts. The Robolectric system clock is paused, so the
 * reconnect delay and the ack timeout advance only when the test moves it; stop closes client,
 * server and sockets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.amap.websocket.client.MessageInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebSocketClientTest {
    /**
     * Every JSON message the client sends, acks included, in arrival order across connections.
     */
    final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    volatile Connection connection;
    volatile String lastQuery;
    /**
     * When false, business messages get only the msgType 4 ack and never the msgType 5 one, which
     * the timeout test relies on.
     */
    volatile boolean businessAcks = true;
    ServerSocket server;
    /**
     * Each accepted socket, so stop can close them all; copy-on-write because serving threads add
     * while the test thread iterates.
     */
    final List<Socket> sockets = new CopyOnWriteArrayList<>();
    AMapWebSocketClient client;

    /**
     * A WebSocket server on blocking sockets that acks XINFO and business messages as the
     * WebSocket server and the business server do. (Java-WebSocket's own server can leave a frame
     * sent from another thread unwritten while its selector finishes the previous write.)
     */
    void startServer() throws Exception {
        // Port 0 takes any free port, with a backlog of 50, bound to loopback only.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            try {
                // Loops until server.close() makes accept throw, which ends the thread quietly.
                while (true) {
                    Thread serving = new Thread(new Connection(server.accept())::serve);
                    serving.setDaemon(true);
                    serving.start();
                }
            } catch (IOException closed) {
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    class Connection {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        /**
         * Set when the server starts the close, so the client's answering close is not echoed
         * back.
         */
        volatile boolean closeSent;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            sockets.add(socket);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        }

        void serve() {
            // The try-with-resources closes the socket however serve ends.
            try (Socket closing = socket) {
                // Index 1 of the request line is the path with its query; headers are read up to
                // the blank line, and the key is the text after the 18-character header name.
                String query = line().split(" ")[1], key = null;
                for (String header = line(); !header.isEmpty(); header = line()) {
                    if (header.toLowerCase().startsWith("sec-websocket-key:")) key = header.substring(18).trim();
                }
                lastQuery = query;
                connection = this;
                // The accept value is the Base64 of the SHA-1 of the key joined with the fixed
                // GUID the WebSocket protocol defines.
                byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8));
                write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                        + Base64.getEncoder().encodeToString(sha1) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                while (true) {
                    // The opcode is the low 4 bits of the first byte and the length the low 7 bits
                    // of the second; 126 means a 16-bit length follows, and 127 a 64-bit one cast
                    // to int.
                    int opcode = in.readUnsignedByte() & 0x0f, length = in.readUnsignedByte() & 0x7f;
                    if (length == 126) length = in.readUnsignedShort();
                    else if (length == 127) length = (int) in.readLong();
                    // Client frames are masked, so the 4-byte mask is always read and each payload
                    // byte i is XORed with mask[i % 4].
                    byte[] mask = new byte[4], payload = new byte[length];
                    in.readFully(mask);
                    in.readFully(payload);
                    for (int i = 0; i < length; i++) payload[i] ^= mask[i % 4];
                    // On a close frame the client's payload is echoed unless the server closed
                    // first, then returning closes the socket; opcodes other than 1 and 8 are read
                    // and ignored.
                    if (opcode == 8) {
                        if (!closeSent) frame(0x88, payload);
                        return;
                    }
                    if (opcode == 1) onMessage(new String(payload, StandardCharsets.UTF_8));
                }
            } catch (Exception closed) {
            }
        }

        /**
         * Every message is queued, but only msgType 1 is acked: first msgType 4 with status 200
         * and the same bizType and messageId, then, except for bizType 101 and when businessAcks
         * allows, the same object changed to msgType 5.
         */
        void onMessage(String message) throws Exception {
            JSONObject msg = new JSONObject(message);
            received.add(msg);
            if (msg.getInt("msgType") != 1) return;
            JSONObject ack = new JSONObject().put("bizType", msg.getInt("bizType")).put("msgType", 4)
                    .put("statusCode", 200).put("messageId", msg.getString("messageId"));
            send(ack.toString());
            if (msg.getInt("bizType") != 101 && businessAcks) send(ack.put("msgType", 5).toString());
        }

        /**
         * Reads bytes up to '\n', dropping '\r' and taking each byte as a char; end of stream
         * throws so serve ends.
         */
        String line() throws IOException {
            StringBuilder line = new StringBuilder();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) throw new EOFException();
                if (c != '\r') line.append((char) c);
            }
            return line.toString();
        }

        void send(String text) throws IOException {
            frame(0x81, text.getBytes(StandardCharsets.UTF_8));
        }

        /** Sends a close frame; the client's answering close frame ends serve(), which closes the socket. */
        void close(int code, String reason) throws IOException {
            // The payload is the 2-byte big-endian code, then the UTF-8 reason; 1001 gives 0x03,
            // 0xE9.
            byte[] text = reason.getBytes(StandardCharsets.UTF_8), payload = new byte[text.length + 2];
            payload[0] = (byte) (code >> 8);
            payload[1] = (byte) code;
            System.arraycopy(text, 0, payload, 2, text.length);
            closeSent = true;
            frame(0x88, payload);
        }

        /**
         * Server frames go unmasked; head 0x81 is a final text frame and 0x88 a final close.
         * Lengths under 126 take one byte; otherwise 126 and then two bytes, high first, since
         * write(int) keeps only the low 8 bits: 300 gives 126, 1, 44.
         */
        void frame(int head, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(head);
            if (payload.length < 126) {
                frame.write(payload.length);
            } else {
                frame.write(126);
                frame.write(payload.length >> 8);
                frame.write(payload.length);
            }
            frame.write(payload);
            write(frame.toByteArray());
        }

        /**
         * Synchronized so acks from the serving thread and frames the test thread sends or closes
         * with do not interleave.
         */
        synchronized void write(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }
    }

    @After
    public void stop() throws Exception {
        if (client != null) client.destroy();
        if (server != null) server.close();
        for (Socket socket : sockets) socket.close();
    }

    /** Connects a client to the test server with key1, its listener putting each event in events. */
    private void connect(ClientConfig config) throws Exception {
        // apiKey shows up in the handshake query as key=key1.
        config.setServerUrl("ws://127.0.0.1:" + server.getLocalPort() + "/ws");
        config.setApiKey("key1");
        client = new AMapWebSocketClient(RuntimeEnvironment.getApplication(), config);
        client.addListener(new WebSocketListener() {
            public void onConnected() { events.add("connected"); }
            public void onSendMsgFail(int reason, MessageInfo info) { events.add("fail " + reason + " " + info.getMessageId()); }
            public void onSendMsgSuccess(MessageInfo info) { events.add("sent " + info.getMessageId()); }
            public void onReceiveMsg(MessageInfo info) { events.add("received " + info.getContent()); }
            public void onDisConnected(int code, String reason, boolean remote) { events.add("closed " + code); }
            public void onError(Exception e) { events.add("error"); }
        });
        client.connect();
        // The connected event must be the first one, within five seconds.
        assertEquals("connected", events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void connectsSendsWithAckReceivesAndAcksAndReconnectsAfterADrop() throws Exception {
        startServer();
        ClientConfig config = new ClientConfig();
        config.setBusinessId("driver");
        connect(config);
        // bizType 101 is the first message the client sends on connecting, and the query carries
        // the key and an scode parameter.
        assertEquals(101, received.poll(1, TimeUnit.SECONDS).getInt("bizType"));
        assertTrue(lastQuery, lastQuery.contains("key=key1") && lastQuery.contains("scode="));

        String id = client.sendMessage(7, "{\"order\":1}");
        // The id is the business id followed by '#'.
        assertTrue(id.startsWith("driver#"));
        assertEquals("{\"order\":1}", received.poll(5, TimeUnit.SECONDS).getString("content"));
        // The sent event follows the server's msgType 5 ack; the timeout test shows that without
        // it the send fails.
        assertEquals("sent " + id, events.poll(5, TimeUnit.SECONDS));

        // A msgType 3 push with an rpcId is reported to the listener and answered with a msgType 2
        // ack carrying the same rpcId.
        connection.send(new JSONObject().put("bizType", 7).put("msgType", 3).put("rpcId", "r1").put("content", "hello").toString());
        assertEquals("received hello", events.poll(5, TimeUnit.SECONDS));
        JSONObject ack = received.poll(5, TimeUnit.SECONDS);
        assertEquals(2, ack.getInt("msgType"));
        assertEquals("r1", ack.getString("rpcId"));

        connection.close(1001, "going away");
        assertEquals("closed 1001", events.poll(5, TimeUnit.SECONDS));
        // The reconnect waits one second of the (paused) system clock, which moves only when told.
        String event = null;
        // Up to 20 rounds, each moving the clock one second and waiting 500 ms of real time for
        // the reconnect.
        for (int i = 0; i < 20 && event == null; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            event = events.poll(500, TimeUnit.MILLISECONDS);
        }
        assertEquals("connected", event);
        // The reconnected client sends a message again, as it did on its first connect.
        assertNotNull(received.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void aMessageWhoseAckNeverComesTimesOutAndTheNextOneCanBeSent() throws Exception {
        startServer();
        businessAcks = false;
        ClientConfig config = new ClientConfig();
        connect(config);

        String id = client.sendMessage(7, "{\"order\":1}");
        assertNotNull(id);
        // getAckTimeout is taken in seconds here; one second more passes the deadline for the
        // message that got no msgType 5 ack.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(config.getAckTimeout() + 1));
        assertEquals("fail " + AMapWebSocketClient.SEND_MSG_FAIL_BY_TIMEOUT + " " + id, events.poll(5, TimeUnit.SECONDS));
        // The timed-out message does not hold up the next send, which still gets an id.
        assertNotNull(client.sendMessage(7, "{\"order\":2}"));
    }
}
