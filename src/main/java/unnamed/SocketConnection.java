/*
 * Drives one socket channel registered with an event loop's selector; bind() and initChannel()
 * must run first, since they set the loop, key, input buffer and socket wrapper. read() fills a
 * buffer from the socket, appends it to writeQueue and hands that queue to WriteDispatcher, while
 * write() sends a ByteQueue straight to the socket and sets OP_WRITE interest by what stays
 * unsent. Calls to write() and resume() from other threads are re-posted to the loop thread. An
 * error found while writeQueue still holds data waits in pendingError, and the error and close
 * callbacks fire at most once each.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class SocketConnection implements Connection {

    public SocketWrapper socketWrapper;

    public CloseCallback errorCallback;

    public ReadyCallback readyCallback;

    public CloseCallback closeCallback;

    public InputBuffer inputBuffer;

    public ByteQueue writeQueue = new ByteQueue();

    public EventLoop loop;

    public Decoder handler;

    public SelectionKey selectionKey;

    public boolean paused = false;

    /**
     * Error held back while writeQueue has data; resume() on a closed connection and end of stream
     * in read() pass it to handleError again.
     */
    public Exception pendingError;

    /**
     * Set on the first notification, so repeated error or close reports are dropped.
     */
    public boolean errorNotified, closeNotified;

    @Override
    public EventLoop getLoop() {
        return loop;
    }

    @Override
    public void close() {
        closeChannel();
        notifyClosed(null);
    }

    @Override
    public void resume() {
        // 一个线程安全的会话恢复
        if (loop.getThread() != Thread.currentThread()) {
            loop.post(new Runnable() {
                @Override
                public void run() {
                    resume();
                }
            });
            return;
        }
        if (!paused) {
            return;
        }
        paused = false;
        try {
            // A cancelled key throws here and the exception is ignored; isOpen() below then fails
            // and handleError receives pendingError.
            selectionKey.interestOps(selectionKey.interestOps() | SelectionKey.OP_READ);
        } catch (Exception e) { }
        dispatchWrites();
        // 恢复之后如果连接已经关闭,通知连接已经关闭
        if (!isOpen()) {
            handleError(pendingError);
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isOpen() {
        return socketWrapper.isConnected() && selectionKey.isValid();
    }

    @Override
    public Decoder getHandler() {
        return handler;
    }

    @Override
    public void setErrorCallback(CloseCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public String getEncoding() {
        return null;
    }

    @Override
    public void flush() {
        try {
            socketWrapper.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void write(final ByteQueue data) {
        // 一个线程安全的写操作
        if (loop.getThread() != Thread.currentThread()) {
            loop.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        write(data);
                    } catch (Throwable e) {
                    }
                }
            });
            return;
        }
        // 如果已经被关闭, 直接返回
        if (!socketWrapper.isConnected()) {
            return;
        }
        try {
            int remaining = data.remaining();
            ByteBuffer[] buffers = data.toBufferArray();
            socketWrapper.write(buffers);
            // 将写回buffer的情况回写到外部
            data.addAll(buffers);
            // written holds the bytes still unsent: with 100 queued and 60 left, OP_WRITE is set
            // and the loop is told that 40 bytes went out.
            int written = data.remaining();
            // 根据剩余写入情况设置写兴趣对象
            setWriteInterest(written);
            // 通知循环器本次写出的字节数
            loop.onBytesWritten(remaining - written);
        } catch (IOException e) {
            // Closes first, then reports or defers the error, then fires the close callback with
            // the cause.
            closeChannel();
            handleError(e);
            notifyClosed(e);
        }
    }

    /**
     * While undispatched data is queued, the error waits in pendingError; otherwise it goes to the
     * once-only error callback at once.
     */
    public void handleError(Exception error) {
        // 如果队列中还有未分发的数据, 延迟错误通知
        if (writeQueue.hasRemaining()) {
            pendingError = error;
        } else {
            notifyReadError(error);
        }
    }


    @Override
    public void setReadyCallback(ReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }


    /**
     * 从通道读取数据并分发, 返回本次读取的字节数.
     */
    public int read() {
        // 先分发队列中尚未分发的数据
        dispatchWrites();
        // While paused, nothing is read and 0 is returned; resume() restores read interest.
        if (paused) {
            return 0;
        }
        ByteBuffer buffer = inputBuffer.allocate();
        long read;
        boolean closed = false;
        int ans = 0;
        try {
            read = socketWrapper.read(buffer);
        } catch (Exception e) {
            closeChannel();
            handleError(e);
            notifyClosed(e);
            // A value of -1 also routes through the closed branch below, where notifyClosed(null)
            // does nothing because the close callback already received e.
            read = -1;
        }
        if (read < 0) {
            closeChannel();
            closed = true;
            read = 0;
        }
        ans += read;
        if (read > 0) {
            inputBuffer.track(read);
            // Flipped so the dispatcher reads from the start up to the bytes just received.
            buffer.flip(); // 进入读模式
            writeQueue.add(buffer);
            WriteDispatcher.dispatch(this, writeQueue);
        } else {
            ByteQueue.recycle(buffer);
        }
	    // 如果请求关闭, 现在发送通知
	    if (closed) {
            // pendingError may be null here, in which case the error callback receives null.
            handleError(pendingError);
            notifyClosed(null);
        }
        // 返回已读字节数
        return ans;
    }

    /**
     * Must precede any call that uses the loop or the selection key.
     */
    public void bind(EventLoop loop, SelectionKey key) {
        this.loop = loop;
        selectionKey = key;
    }

    @Override
    public void setCloseCallback(CloseCallback handler) {
        this.closeCallback = handler;
    }

    public void notifyReadError(Exception e) {
        if (errorNotified) {
            return;
        }
        errorNotified = true;
        if (errorCallback != null) {
            errorCallback.onCompleted(e);
        }
    }

    // 通知连接关闭事件
    public void notifyClosed(Exception e) {
        if (closeNotified) {
            return;
        }
        closeNotified = true;
        if (closeCallback != null) {
            closeCallback.onCompleted(e);
            // Cleared after firing; closeNotified already blocks a second call.
            closeCallback = null;
        }
    }

    /**
     * 写操作的就绪.
     */
    public void onFlushed() {
        try {
            // OP_WRITE is dropped only once the wrapper has nothing pending, and then
            // readyCallback is told; any exception is ignored.
            if (!socketWrapper.hasPendingWrite()) {
                selectionKey.interestOps(selectionKey.interestOps()
                        & ~SelectionKey.OP_WRITE);
            }
            if (readyCallback != null) {
                readyCallback.onReady();
            }
        } catch (Throwable e) { }
    }

    @Override
    public void setHandler(Decoder handler) {
        this.handler = handler;
    }

    public final void setWriteInterest(int remaining) throws IOException {
        if (!selectionKey.isValid()) {
            // A cancelled key becomes an IOException, which write() answers by closing the
            // connection.
            throw new IOException(new CancelledKeyException());
        }
        try {
            // Any unsent byte keeps OP_WRITE set so the selector wakes when the socket is
            // writable; zero clears it.
            if (remaining > 0) {
                selectionKey.interestOps(selectionKey.interestOps()
                        | SelectionKey.OP_WRITE);
            } else {
                selectionKey.interestOps(selectionKey.interestOps()
                        & ~SelectionKey.OP_WRITE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void dispatchWrites() {
        if (writeQueue.hasRemaining()) {
            WriteDispatcher.dispatch(this, writeQueue);
        }
    }

    /**
     * 连接初始化, 对connection属性进行赋值.
     */
    public void initChannel(SocketChannel channel, InetSocketAddress address) throws IOException {
        // Both must exist before read() or write(), which dereference them.
        inputBuffer = new InputBuffer();
        socketWrapper = new ChannelWrapper(channel);
    }

    public final void closeChannel() {
        try {
            // Exceptions are ignored, so the repeated call on read's error path does not throw.
            selectionKey.cancel();
            socketWrapper.close();
        } catch (Throwable e) { }
    }
}
