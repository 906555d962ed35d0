/*
 * Runs one daemon thread that loops on a NIO selector. Other threads hand work over with post,
 * which queues a task and wakes the selector. connect uses post so that channels open and register
 * on the loop thread. Each pass runs the queued tasks, then handles ready keys: a connect key
 * becomes a SocketConnection attached to that key, and later events go to that connection. After
 * stop, all registered channels and the selector are closed.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One selector thread that connects sockets and drives their SocketConnections: reads on
 * OP_READ, onFlushed on OP_WRITE, and runs posted tasks between selects.
 */
public class EventLoop {
    public interface ConnectCallback {
        void onConnectCompleted(Exception e, SocketConnection connection);
    }

    public final Selector selector;
    public final Thread thread;
    /**
     * A lock-free queue, so any thread may post, while the tasks run only on the loop thread.
     */
    public final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final AtomicLong bytesWritten = new AtomicLong();
    public volatile boolean running = true;

    public EventLoop(String name) throws IOException {
        selector = Selector.open();
        thread = new Thread(this::run, name);
        thread.setDaemon(true);
        thread.start();
    }

    public Thread getThread() {
        return thread;
    }

    public void post(Runnable task) {
        tasks.add(task);
        // The wakeup makes a blocked select return, so the task runs now rather than at the next
        // I/O event.
        selector.wakeup();
    }

    public void onBytesWritten(int count) {
        bytesWritten.addAndGet(count);
    }

    public void connect(final String host, final int port, final ConnectCallback callback) {
        post(() -> {
            SocketChannel channel = null;
            try {
                channel = SocketChannel.open();
                channel.configureBlocking(false);
                InetSocketAddress address = new InetSocketAddress(host, port);
                channel.connect(address);
                // The key carries the callback and the address until finishConnect replaces them
                // with the connection.
                channel.register(selector, SelectionKey.OP_CONNECT, new Object[]{callback, address});
            } catch (IOException | UnresolvedAddressException e) {
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException ignored) {
                    }
                }
                callback.onConnectCompleted(e, null);
            }
        });
    }

    public void stop() {
        running = false;
        selector.wakeup();
    }

    public void run() {
        while (running) {
            try {
                selector.select();
                // Queued tasks run here on the loop thread, so the channels they register never
                // contend with a select in progress.
                for (Runnable task; (task = tasks.poll()) != null; ) task.run();
                Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                while (keys.hasNext()) {
                    SelectionKey key = keys.next();
                    // Selected keys stay in the set until removed, so each is removed first or it
                    // would be handled again on the next pass.
                    keys.remove();
                    if (!key.isValid()) continue;
                    if (key.isConnectable()) {
                        finishConnect(key);
                    } else {
                        SocketConnection connection = (SocketConnection) key.attachment();
                        if (key.isReadable()) connection.read();
                        // A key that became invalid during read is skipped for the write step.
                        if (key.isValid() && key.isWritable()) connection.onFlushed();
                    }
                }
            } catch (Exception e) {
                // Any failure is logged and the loop goes on, so one bad key does not end the
                // thread.
                ErrorLogger.logError(e);
            }
        }
        try {
            // Reached only after stop; every channel still registered is closed, then the
            // selector.
            for (SelectionKey key : selector.keys()) key.channel().close();
            selector.close();
        } catch (IOException ignored) {
        }
    }

    public final void finishConnect(SelectionKey key) {
        Object[] pending = (Object[]) key.attachment();
        ConnectCallback callback = (ConnectCallback) pending[0];
        SocketChannel channel = (SocketChannel) key.channel();
        try {
            channel.finishConnect();
            SocketConnection connection = new SocketConnection();
            connection.initChannel(channel, (InetSocketAddress) pending[1]);
            connection.bind(this, key);
            key.attach(connection);
            // From here on the key listens only for reads, and OP_CONNECT is dropped.
            key.interestOps(SelectionKey.OP_READ);
            callback.onConnectCompleted(null, connection);
        } catch (IOException e) {
            // On failure the key is cancelled and the channel closed before the callback hears the
            // error.
            key.cancel();
            try {
                channel.close();
            } catch (IOException ignored) {
            }
            callback.onConnectCompleted(e, null);
        }
    }
}
