// Stand-in for Play services' Task (com.google.android.gms:play-services-tasks, not served), as
// ML Kit returns it: completes once with a result or an exception; listeners added before or
// after run once on their executor.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task<T> {
    boolean complete;
    T result;
    Exception exception;
    final List<Runnable> pending = new ArrayList<>();

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Before completion this stub returns null, unlike Play services, which throws
     * IllegalStateException; a failed task throws IllegalStateException here, not
     * RuntimeExecutionException.
     */
    public synchronized T getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /**
     * Play services' Task has no public setters; TaskCompletionSource sets results there.
     */
    public void setResult(T value) {
        finish(value, null);
    }

    public void setException(Exception error) {
        finish(null, error);
    }

    void finish(T value, Exception error) {
        List<Runnable> run;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = error;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable listener : run) {
            listener.run();
        }
    }

    void whenComplete(Executor executor, Runnable listener) {
        Runnable onExecutor = () -> executor.execute(listener);
        synchronized (this) {
            if (!complete) {
                pending.add(onExecutor);
                return;
            }
        }
        onExecutor.run();
    }

    public Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        whenComplete(executor, () -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener) {
        whenComplete(executor, () -> listener.onComplete(this));
        return this;
    }
}
