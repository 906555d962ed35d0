package unnamed;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Objects;

/**
 * A source of values with the steps that run it: where its work runs (subscribeOn), where its
 * values are delivered (observeOn) and who receives them (subscribe). The operators are
 * rxjava3's; each step returns a new chain.
 *
 * @param <T> the value type
 */
public abstract class AsyncChain<T> implements Subscribable<T> {

    /** Delivers this chain's events to the observer. */
    public abstract void subscribeActual(Observer<? super T> observer);

    @Override
    public final void subscribe(Observer<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        subscribeActual(observer);
    }

    /** A source that runs the task for each subscriber; the task signals through its store. */
    public static <T> AsyncChain<T> create(OnSubscribeTask<T> task) {
        Objects.requireNonNull(task, "task is null");
        return wrap(Observable.create(emitter -> task.subscribe(new EmitterStore<>(emitter))));
    }

    /**
     * A source that runs the task for each subscriber; the value the task sets is emitted and the
     * chain completes. A throw from the task goes to the subscriber's error callback.
     */
    @SuppressWarnings("unchecked")
    public static <T> AsyncChain<T> of(ThrowingConsumer<AsyncEmitter> task) {
        Objects.requireNonNull(task, "task is null");
        return wrap(Observable.<T>create(emitter -> task.accept(value -> {
            emitter.onNext((T) value);
            emitter.onComplete();
        })));
    }

    /** Emits the values of all sources as they come; completes when all have completed. */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T> AsyncChain<T> merge(Subscribable<T>... sources) {
        Observable<T>[] observables = new Observable[sources.length];
        for (int i = 0; i < sources.length; i++) {
            Subscribable<T> source = Objects.requireNonNull(sources[i], "source is null");
            observables[i] = Observable.wrap(observer -> source.subscribe(observer));
        }
        return wrap(Observable.mergeArray(observables));
    }

    /** Runs the source's work on the scheduler. */
    public final AsyncChain<T> subscribeOn(Scheduler scheduler) {
        return wrap(toObservable().subscribeOn(scheduler));
    }

    /** Delivers the values, the error and the completion on the scheduler. */
    public final AsyncChain<T> observeOn(Scheduler scheduler) {
        return wrap(toObservable().observeOn(scheduler));
    }

    /**
     * Starts the chain. Each value goes to onNext as the type onNext takes (sources such as
     * {@link #of} are untyped); a throw from onNext or a value of another type ends the chain
     * through onError. The result stops the chain when disposed.
     */
    @SuppressWarnings("unchecked")
    public final <R> Disposable subscribe(ThrowingConsumer<? super R> onNext, ThrowingConsumer<? super Throwable> onError) {
        Objects.requireNonNull(onNext, "onNext is null");
        Objects.requireNonNull(onError, "onError is null");
        return toObservable().subscribe(value -> onNext.accept((R) value), onError::accept);
    }

    public final Observable<T> toObservable() {
        return Observable.wrap(this::subscribe);
    }

    public static <T> AsyncChain<T> wrap(Observable<T> observable) {
        return new AsyncChain<T>() {
            @Override
            public void subscribeActual(Observer<? super T> observer) {
                observable.subscribe(observer);
            }
        };
    }

    /** The store handed to a {@link #create} task; it signals to the subscriber's emitter. */
    public static final class EmitterStore<T> implements ValueStore<T> {
        public final ObservableEmitter<T> emitter;

        public EmitterStore(ObservableEmitter<T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onNext(T value) {
            emitter.onNext(value);
        }

        @Override
        public void onError(Throwable error) {
            emitter.onError(error);
        }

        @Override
        public void onComplete() {
            emitter.onComplete();
        }
    }
}
