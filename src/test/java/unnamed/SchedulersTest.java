/*
 * Covers the app's RxJava 3 scheduling pieces: NewThreadScheduler workers, HandlerScheduler on the
 * main looper, the IoScheduler and MainScheduler singletons, and AsyncChain's
 * subscribeOn/observeOn, error and merge paths. Tests that use real background threads wait on
 * latches or poll with idleMainUntil, which keeps draining the paused Robolectric main looper so
 * posted deliveries run. The handler tests instead advance the looper clock by exact amounts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulersTest {

    @Test
    public void newThreadWorkerRunsWorkOnItsOwnThreadAndStopsWhenDisposed() throws Exception {
        Scheduler.Worker worker = new NewThreadScheduler().createWorker();
        AtomicReference<String> thread = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        worker.schedule(() -> {
            thread.set(Thread.currentThread().getName());
            done.countDown();
        }, 10, TimeUnit.MILLISECONDS);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The thread name prefix shows the work ran on one of RxJava's new-thread threads, not the
        // test thread.
        assertTrue(thread.get().startsWith("RxNewThreadScheduler"));

        worker.dispose();
        assertTrue(worker.isDisposed());
        AtomicInteger runs = new AtomicInteger();
        // Work scheduled on a disposed worker must not run; the 50 ms sleep gives it time to run
        // if it would.
        worker.schedule(runs::incrementAndGet);
        Thread.sleep(50);
        assertEquals(0, runs.get());
    }

    @Test
    public void workerRepeatsAZeroPeriodTaskUntilDisposed() throws Exception {
        ScheduledWorker worker = (ScheduledWorker) new NewThreadScheduler().createWorker();
        CountDownLatch threeRuns = new CountDownLatch(3);
        // A zero initial delay and a zero period repeat the task back to back; the latch counts
        // three runs.
        Disposable task = worker.schedulePeriodically(threeRuns::countDown, 0, 0, TimeUnit.MILLISECONDS);
        assertTrue(threeRuns.await(5, TimeUnit.SECONDS));
        task.dispose();
        assertTrue(task.isDisposed());
        worker.shutdown();
    }

    @Test
    public void handlerWorkerRunsOnItsLooperAfterTheDelayAndDisposeCancels() {
        Handler handler = new Handler(Looper.getMainLooper());
        Scheduler.Worker worker = new HandlerScheduler(handler, false).createWorker();
        List<String> ran = new CopyOnWriteArrayList<>();
        worker.schedule(() -> ran.add(Thread.currentThread() == Looper.getMainLooper().getThread() ? "main" : "other"),
                100, TimeUnit.MILLISECONDS);
        // At 99 ms the 100 ms task has not run; one more millisecond runs it, so the delay is
        // honoured exactly on the looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("main"), ran);

        Disposable pending = worker.schedule(() -> ran.add("late"), 100, TimeUnit.MILLISECONDS);
        // Disposing the worker cancels the still-pending task too, so "late" never runs.
        worker.dispose();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, ran.size());
    }

    @Test
    public void chainRunsItsWorkOnTheIoPoolAndDeliversTheValueOnTheMainThread() throws Exception {
        AtomicReference<Object> value = new AtomicReference<>();
        AtomicReference<Thread> deliveredOn = new AtomicReference<>();
        // The source publishes the name of the thread it ran on, which is checked below.
        AsyncChain.of(emitter -> emitter.setValue(Thread.currentThread().getName()))
                .subscribeOn(IoScheduler.getInstance())
                .observeOn(MainScheduler.getInstance())
                .subscribe((String name) -> {
                    value.set(name);
                    deliveredOn.set(Thread.currentThread());
                }, error -> value.set(error));
        idleMainUntil(() -> value.get() != null);
        // RxCachedThreadScheduler is the name of RxJava's io pool threads, so the source ran off
        // the main thread.
        assertTrue(String.valueOf(value.get()).startsWith("RxCachedThreadScheduler"));
        assertSame(Looper.getMainLooper().getThread(), deliveredOn.get());
    }

    @Test
    public void aThrowingSourceReachesOnError() throws Exception {
        AtomicReference<Throwable> error = new AtomicReference<>();
        AsyncChain.of(emitter -> {
            // An exception thrown inside the source reaches the error consumer, delivered once the
            // main looper is idled.
            throw new IllegalStateException("no ticket");
        }).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.getInstance())
                .subscribe(unused -> { }, error::set);
        idleMainUntil(() -> error.get() != null);
        assertEquals("no ticket", error.get().getMessage());
    }

    @Test
    public void mergeDeliversEverySourceAndDisposingStopsTheRest() {
        // The second source hands its store out through open and never completes, so the test can
        // push values later.
        AtomicReference<ValueStore<String>> open = new AtomicReference<>();
        List<Object> received = new CopyOnWriteArrayList<>();
        Disposable merged = AsyncChain.merge(
                AsyncChain.create(store -> {
                    store.onNext("a");
                    store.onComplete();
                }),
                AsyncChain.<String>create(open::set))
                .subscribe(received::add, received::add);
        open.get().onNext("b");
        // The first source emits during subscribe, then "b" is pushed through the open store;
        // merge forwards both, in that order.
        assertEquals(List.of("a", "b"), received);

        merged.dispose();
        open.get().onNext("c");
        // After dispose, values from the still-open source are dropped.
        assertEquals(List.of("a", "b"), received);
    }

    @Test
    public void ioSchedulerRunsPeriodicWorkUntilDisposed() throws Exception {
        CountDownLatch twice = new CountDownLatch(2);
        // The task starts at once and repeats every 10 ms; two runs are enough.
        Disposable task = IoScheduler.instance().schedule(twice::countDown, 0, 10, TimeUnit.MILLISECONDS);
        assertTrue(twice.await(5, TimeUnit.SECONDS));
        task.dispose();
        assertTrue(task.isDisposed());
    }

    @Test
    public void mainSchedulerPostRunsOnTheMainLooper() {
        AtomicInteger runs = new AtomicInteger();
        MainScheduler.getInstance().post(runs::incrementAndGet);
        // post does not run the task inline, even when called on the main thread; it runs when the
        // looper is idled.
        assertEquals(0, runs.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
    }

    /**
     * Polls for up to five seconds, idling the main looper every 5 ms. It asserts nothing itself;
     * a timeout shows up as a failure of the caller's next assertion.
     */
    private static void idleMainUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
