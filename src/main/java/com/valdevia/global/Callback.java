/*
 * Reports an asynchronous result or error; Cancelable stops pending work.
 */
package com.valdevia.global;

public interface Callback<T> {
    void callback(T result);
    void error(Throwable error, boolean cancelled);

    interface Cancelable {
        void cancel();
    }
}
