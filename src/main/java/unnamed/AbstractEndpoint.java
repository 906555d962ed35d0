/*
 * Base Packet implementation that holds a decoder and an error callback; fail() sets failed before
 * notifying, so only the first call reaches the callback and later failures are dropped.
 */
package unnamed;

public abstract class AbstractEndpoint implements Packet {

    public Decoder handler;

    public CloseCallback errorCallback;

    public boolean failed = false;

    @Override
    public Decoder getHandler() {
        return handler;
    }


    @Override
    public final void setErrorCallback(CloseCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void fail(Exception e) {
        if (failed) {
            return;
        }
        failed = true;
        // The callback may be null, and the failure is still recorded.
        if (getErrorCallback() != null) {
            getErrorCallback().onCompleted(e);
        }
    }

    @Override
    public void setHandler(Decoder handler) {
        this.handler = handler;
    }

    public final CloseCallback getErrorCallback() {
        return this.errorCallback;
    }
}
