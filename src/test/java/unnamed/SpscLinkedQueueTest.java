/*
 * Checks SpscLinkedQueue under real concurrency: one thread offers 10,000 boxed ints into a queue
 * constructed with 8 while the test thread polls them back in order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpscLinkedQueueTest {

    @Test(timeout = 10000)
    public void itemsFromOneProducerThreadArriveInOrderAcrossBufferGrowth() throws Exception {
        SpscLinkedQueue queue = new SpscLinkedQueue(8);
        int count = 10000;
        Thread producer = new Thread(() -> {
            for (int i = 0; i < count; i++) {
                queue.offer(i);
            }
        });
        producer.start();
        // Busy-polls; null only means empty at that moment, so just non-null items advance
        // expected.
        for (int expected = 0; expected < count; ) {
            Object item = queue.poll();
            if (item != null) {
                assertEquals(expected++, item);
            }
        }
        producer.join();
        // After join every offer has completed, so an empty queue here means nothing was lost or
        // duplicated.
        assertNull(queue.poll());
        assertTrue(queue.isEmpty());
    }
}
