package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.amap.websocket.client.MessageInfo;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebSocketClientTest {
    final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    volatile WebSocket connection;
    volatile String lastQuery;
    WebSocketServer server;
    AMapWebSocketClient client;

    /** Acks XINFO and business messages as the WebSocket server and the business server do. */
    void startServer() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                connection = conn;
                lastQuery = handshake.getResourceDescriptor();
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                try {
                    JSONObject msg = new JSONObject(message);
                    received.add(msg);
                    if (msg.getInt("msgType") != 1) return;
                    JSONObject ack = new JSONObject().put("bizType", msg.getInt("bizType")).put("msgType", 4)
                            .put("statusCode", 200).put("messageId", msg.getString("messageId"));
                    conn.send(ack.toString());
                    if (msg.getInt("bizType") != 101) conn.send(ack.put("msgType", 5).toString());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.setReuseAddr(true);
        server.start();
        started.await(5, TimeUnit.SECONDS);
    }

    @After
    public void stop() throws Exception {
        if (client != null) client.destroy();
        if (server != null) server.stop(1000);
    }

    @Test
    public void connectsSendsWithAckReceivesAndAcksAndReconnectsAfterADrop() throws Exception {
        startServer();
        ClientConfig config = new ClientConfig();
        config.setServerUrl("ws://127.0.0.1:" + server.getPort() + "/ws");
        config.setApiKey("key1");
        config.setBusinessId("driver");
        client = new AMapWebSocketClient(RuntimeEnvironment.getApplication(), config);
        client.addListener(new WebSocketListener() {
            public void onConnected() { events.add("connected"); }
            public void onSendMsgFail(int reason, MessageInfo info) { events.add("fail " + reason); }
            public void onSendMsgSuccess(MessageInfo info) { events.add("sent " + info.getMessageId()); }
            public void onReceiveMsg(MessageInfo info) { events.add("received " + info.getContent()); }
            public void onDisConnected(int code, String reason, boolean remote) { events.add("closed " + code); }
            public void onError(Exception e) { events.add("error"); }
        });
        client.connect();

        assertEquals("connected", events.poll(5, TimeUnit.SECONDS));
        assertEquals(101, received.poll(1, TimeUnit.SECONDS).getInt("bizType"));
        assertTrue(lastQuery, lastQuery.contains("key=key1") && lastQuery.contains("scode="));

        String id = client.sendMessage(7, "{\"order\":1}");
        assertTrue(id.startsWith("driver#"));
        assertEquals("{\"order\":1}", received.poll(5, TimeUnit.SECONDS).getString("content"));
        assertEquals("sent " + id, events.poll(5, TimeUnit.SECONDS));

        connection.send(new JSONObject().put("bizType", 7).put("msgType", 3).put("rpcId", "r1").put("content", "hello").toString());
        assertEquals("received hello", events.poll(5, TimeUnit.SECONDS));
        JSONObject ack = received.poll(5, TimeUnit.SECONDS);
        assertEquals(2, ack.getInt("msgType"));
        assertEquals("r1", ack.getString("rpcId"));

        connection.close(1001, "going away");
        assertEquals("closed 1001", events.poll(5, TimeUnit.SECONDS));
        // The reconnect waits one second of the (paused) system clock, which moves only when told.
        String event = null;
        for (int i = 0; i < 20 && event == null; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            event = events.poll(500, TimeUnit.MILLISECONDS);
        }
        assertEquals("connected", event);
        assertNotNull(received.poll(1, TimeUnit.SECONDS));
    }
}
