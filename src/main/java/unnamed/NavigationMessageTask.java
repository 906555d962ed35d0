/*
 * Collects GNSS navigation messages and serializes them into a FlatBuffers vector of records. The
 * listener wraps each message in a Timestamped and appends it to pendingMessages, which is capped
 * at config.bufferSize by dropping the oldest entry. encode passes pendingMessages to
 * messageBuffer.drainTo, writes one record per message in the returned list, then clears that
 * list. addToBuffer takes the read side of the shared lock and encode takes the write side, so
 * encoding excludes concurrent additions. The listening and resumed flags share one callback
 * registration: it is registered when the first flag turns on and unregistered when the last turns
 * off.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.gnss.AmapGnssNavigation;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.signal.gnss.AmapGnssNavigationListener;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.List;

public class NavigationMessageTask extends BaseGnssTask {
    public List<Timestamped<AmapGnssNavigation>> pendingMessages = new ArrayList<>();

    public ObserverList<Timestamped<AmapGnssNavigation>> messageBuffer = new ObserverList<>();

    public GnssConfig config;

    public AmapGnssNavigationListener navigationListener = new AmapGnssNavigationListener() {
        @Override
        public void onGnssNavigationMessageReceived(AmapGnssNavigation amapGnssNavigation) {
            if (amapGnssNavigation == null)
                return;

            Timestamped<AmapGnssNavigation> timestamped = new Timestamped<>();
            timestamped.value = amapGnssNavigation;
            pushNavigation(NavigationMessageTask.this, timestamped);
        }

        @Override
        public void onStatusChanged(int status) {
            // not used
        }
    };

    public NavigationMessageTask(AmapLooper looper, GnssConfig config) {
        super(looper);

        this.config = config;
    }

    public static void pushNavigation(NavigationMessageTask task, Timestamped<AmapGnssNavigation> observer) {
        task.addToBuffer(observer);
    }

    public final int encodeNavigation(FlatBufferBuilder builder, Timestamped<AmapGnssNavigation> observer) {
        // -1 stands for "no record" when no message is given.
        int navigationOffset = -1;
        if (observer != null) {
            AmapGnssNavigation navigation = observer.value;

            // The byte vector must be created before the record that refers to it, because
            // FlatBuffers cannot nest object construction.
            int dataOffset = RecordTable.createByteVector(builder, navigation.data);

            navigationOffset = RecordTable.createRecord(builder,
                    observer.elapsedRealtime,
                    observer.wallTimeMillis,
                    navigation.messageId,
                    navigation.status,
                    0,
                    navigation.svid,
                    navigation.submessageId,
                    navigation.type,
                    dataOffset);
        }

        return navigationOffset;
    }

    /**
     * Starts listening for gnss navigation messages.
     */
    @Override
    public void startListening() {
        // With a bufferSize of 1 or less, start and stop do nothing at all, while resume and pause
        // still register and unregister.
        if (config.bufferSize <= 1)
            return;

        // The callback is registered only when neither flag already holds it, so one registration
        // serves both flags.
        if (!listening && !resumed) {
            AmapContext.getSignalManager().getGnss().registerGnssNavigationMessageCallback(navigationListener, looper.getLooper());
        }
        listening = true;
    }

    /**
     * Stops listening for gnss navigation messages.
     */
    @Override
    public void stopListening() {
        if (config.bufferSize <= 1)
            return;

        // The callback is unregistered only if resumed is not still relying on it.
        if (listening && !resumed) {
            AmapContext.getSignalManager().getGnss().unregisterGnssNavigationMessageCallback(navigationListener);
        }
        listening = false;
    }

    /**
     * Resume listening for gnss navigation messages.
     */
    @Override
    public void resumeListening() {
        if (!resumed && !listening) {
            AmapContext.getSignalManager().getGnss().registerGnssNavigationMessageCallback(navigationListener, looper.getLooper());
        }
        resumed = true;
    }

    /**
     * Pauses listening for gnss navigation messages.
     */
    @Override
    public void pauseListening() {
        // The callback stays registered while listening still needs it.
        if (resumed && !listening) {
            AmapContext.getSignalManager().getGnss().unregisterGnssNavigationMessageCallback(navigationListener);
        }
        resumed = false;
    }

    @Override
    public int encode(FlatBufferBuilder builder) {
        // If encoding throws, -1 is returned, and the finally block still releases the lock.
        int recordsOffset = -1;
        lock.writeLock().lock();
        try {
            List<Timestamped<AmapGnssNavigation>> messages = messageBuffer.drainTo(pendingMessages);

            int[] recordOffsets = new int[messages.size()];
            for (int i = 0; i < recordOffsets.length; i++) {
                // Records keep the order of the returned list.
                recordOffsets[i] = encodeNavigation(builder, messages.get(i));
            }

            recordsOffset = GnssSink.writeRecords(builder, recordOffsets);

            // The list is cleared only after the records are written; if anything throws first, it
            // keeps its messages.
            messages.clear();
        } catch (Exception e) {
            ALLog.e(TAG, e);
        } finally {
            lock.writeLock().unlock();
        }
        return recordsOffset;
    }

    public final void addToBuffer(Timestamped<AmapGnssNavigation> observer) {
        lock.readLock().lock();

        try {
            pendingMessages.add(observer);
            // With a bufferSize of 3, adding a fourth message removes index 0, which keeps the
            // newest three.
            if (pendingMessages.size() > config.bufferSize) {
                pendingMessages.remove(0);
            }
        } finally {
            lock.readLock().unlock();
        }
    }
}
