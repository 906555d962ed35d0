/*
 * Unbounded queue for exactly one producer thread calling offer and one consumer thread calling
 * poll, built from a chain of same-sized power-of-two ring buffers. The producer stores into a
 * slot, then lazily publishes producerIndex. The consumer reads a slot, clears it and advances
 * consumerIndex. When the producer finds no room, it allocates a new buffer, links it from the old
 * buffer's extra last slot and leaves JUMP_MARKER at its current slot so the consumer switches
 * buffers at the same point.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.internal.util.Pow2;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * A single-producer single-consumer queue that is backed by linked arrays.
 */
public final class SpscLinkedQueue implements SimpleQueue {
    /**
     * Placed in the old buffer's slot to tell poll that this element and the rest are in the
     * linked buffer.
     */
    public static final Object JUMP_MARKER = new Object();
    public static final int MAX_LOOKAHEAD_STEP;

    static {
        // Read from the system property named here, defaulting to 4096.
        MAX_LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    }

    /**
     * Both indices only increase. A slot's offset comes from masking the index.
     */
    public final AtomicLong producerIndex = new AtomicLong();
    public final AtomicLong consumerIndex = new AtomicLong();
    public AtomicReferenceArray<Object> consumerBuffer;
    public final int consumerMask;
    public AtomicReferenceArray<Object> producerBuffer;
    /**
     * Indices below this are known to point at free slots without reading the buffer.
     */
    public long producerLimit;
    public final int producerMask;
    public int lookAheadStep;

    /**
     * Capacity is raised to at least 8 and rounded up to a power of two. The array has one extra
     * slot to hold the link to the next buffer. For capacity 10: size 16, mask 15, array length
     * 17, lookAheadStep 4, producerLimit 14.
     */
    public SpscLinkedQueue(int capacity) {
        int p2capacity = Pow2.roundToPowerOfTwo(Math.max(8, capacity));

        int mask = p2capacity - 1;
        AtomicReferenceArray<Object> buffer = new AtomicReferenceArray<Object>(p2capacity + 1);
        producerBuffer = buffer;
        producerMask = mask;
        computeLookAheadStep(p2capacity);

        consumerBuffer = buffer;
        consumerMask = mask;
        producerLimit = mask - 1; // we know it's all empty to start with.
        soProducerIndex(0);
    }

    @Override
    public boolean offer(Object v) {
        Objects.requireNonNull(v, "Null is not a valid element");
        AtomicReferenceArray<Object> buffer = producerBuffer;
        long index = readProducerIndex();
        final int mask = producerMask;
        final int offset = calcElementOffset(index, mask);
        if (index < producerLimit) {
            return storeAndAdvance(buffer, v, index, offset);
        }
        // look ahead: if that slot is free, there is room up to it
        final int lookAheadElementOffset = calcElementOffset(index + lookAheadStep, mask);
        if (null == lvElement(buffer, lookAheadElementOffset)) {
            producerLimit = index + lookAheadStep - 1;
            return storeAndAdvance(buffer, v, index, offset);
        }

        // the next slot is still free, take it
        if (null == lvElement(buffer, calcElementOffset(index + 1, mask))) {
            return storeAndAdvance(buffer, v, index, offset);
        }

        // full and can't make progress! Resize...
        // this writes the element to location [offset] of a new buffer,
        // links the old buffer to the new one
        // and stores the marker value in [offset] of the old buffer
        resize(buffer, index, offset, v, mask);

        return true;
    }

    @Override
    @Nullable
    public Object poll() {
        // A null slot means empty and returns null. JUMP_MARKER means the link is followed.
        // Otherwise the slot is cleared, freeing it for the producer, before the index advances.
        AtomicReferenceArray<Object> buffer = consumerBuffer;
        long index = readConsumerIndex();
        final int mask = consumerMask;
        final int offset = calcElementOffset(index, mask);
        Object v = lvElement(buffer, offset);
        boolean isNextBuffer = v == JUMP_MARKER;
        if (v != null && !isNextBuffer) {
            soElement(buffer, offset, null);
            soConsumerIndex(index + 1);
            return v;
        } else if (isNextBuffer) {
            // mask + 1 is the link slot, for example 16 when mask is 15.
            return takeNext(takeNextArray(buffer, mask + 1), index, mask);
        }
        return null;
    }

    /**
     * The new buffer has the same size and resize stored the element at the same offset, so the
     * current index maps to the same slot there.
     */
    public final Object takeNext(AtomicReferenceArray nextBuffer, long currentIndex, final int currentMask) {
        consumerBuffer = nextBuffer;
        final int offsetInNew = calcElementOffset(currentIndex, currentMask);
        final Object n = lvElement(nextBuffer, offsetInNew);
        if (null == n) {
            return null;
        }
        soElement(nextBuffer, offsetInNew, null);
        soConsumerIndex(currentIndex + 1);
        return n;
    }

    @Override
    public boolean isEmpty() {
        // Compares two independently updated counters, so across threads the answer can be stale
        // by the time it is used.
        return getProducerIndex() == getConsumerIndex();
    }

    /**
     * Polls until a poll returns null and the two indices are equal.
     */
    @Override
    public void clear() {
        while (poll() != null || !isEmpty()) ;
    }

    public final long getProducerIndex() {
        return producerIndex.get();
    }

    public final void soProducerIndex(long v) {
        producerIndex.lazySet(v);
    }

    public final long getConsumerIndex() {
        return consumerIndex.get();
    }

    public final void soConsumerIndex(long v) {
        consumerIndex.lazySet(v);
    }

    /**
     * The cast applies before the mask. For index 17 and mask 15 the offset is 1.
     */
    public static int calcElementOffset(long index, int mask) {
        return (int) index & mask;
    }

    /**
     * lazySet is an ordered store: earlier writes become visible before this one, without a full
     * fence.
     */
    public static void soElement(AtomicReferenceArray<Object> buffer, int offset, Object e) {
        buffer.lazySet(offset, e);
    }

    public static Object lvElement(AtomicReferenceArray<Object> buffer, int offset) {
        return buffer.get(offset);
    }

    /**
     * Order matters here. The element goes into the new buffer, then the link, then the marker,
     * then the index. A consumer that sees the marker is then sure to find both the link and the
     * element.
     */
    public final void resize(AtomicReferenceArray<Object> oldBuffer, long currIndex, int offset, Object v, long mask) {
        int capacity = oldBuffer.length();
        final AtomicReferenceArray<Object> newBuffer = new AtomicReferenceArray<Object>(capacity);
        producerBuffer = newBuffer;
        // For currIndex 30 and mask 15 the new limit is 44.
        producerLimit = currIndex + mask - 1;

        soElement(newBuffer, offset, v);

        // Make sure the old buffer's JUMP_MARKER is written after the new buffer is linked
        linkOldToNew(oldBuffer, newBuffer);
        soElement(oldBuffer, offset, JUMP_MARKER);
        soProducerIndex(currIndex + 1);
    }

    public final void linkOldToNew(AtomicReferenceArray<Object> oldBuffer, AtomicReferenceArray<Object> newBuffer) {
        // The last index, length - 1, equals mask + 1, the slot reserved for the link.
        int jumpIndex = identity(oldBuffer.length() - 1);// the last slot links to the next buffer
        soElement(oldBuffer, jumpIndex, newBuffer);
    }

    public final boolean storeAndAdvance(AtomicReferenceArray<Object> buffer, Object e, long currIndex, int offset) {
        soElement(buffer, offset, e);
        // The slot is filled before the index is published, so isEmpty never reports an element
        // whose slot is still unset.
        soProducerIndex(currIndex + 1); // increment current index after.
        return true;
    }

    @SuppressWarnings("unchecked")
    public final AtomicReferenceArray<Object> takeNextArray(AtomicReferenceArray<Object> buffer, int index) {
        final int offset = identity(index);
        AtomicReferenceArray<Object> nextArr = (AtomicReferenceArray<Object>) lvElement(buffer, offset);
        soElement(buffer, offset, null);
        return nextArr;
    }

    /**
     * One quarter of the capacity, capped by MAX_LOOKAHEAD_STEP. 16 gives 4, and 65536 gives
     * 16384, capped to 4096.
     */
    public final void computeLookAheadStep(int capacity) {
        int lookAheadStep = Math.min(capacity / 4, MAX_LOOKAHEAD_STEP);
        this.lookAheadStep = lookAheadStep;
    }

    public static int identity(int x) {
        return x;
    }

    /**
     * Same volatile read as getProducerIndex.
     */
    public final long readProducerIndex() {
        return producerIndex.get();
    }

    public final long readConsumerIndex() {
        return consumerIndex.get();
    }

}
