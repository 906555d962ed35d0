/*
 * Three checks on an RxJava Disposable task: handle, exit and enter.
 */
package unnamed;

import io.reactivex.rxjava3.disposables.Disposable;

public interface Validator {
    boolean canHandle(Disposable task);

    boolean canExit(Disposable task);

    boolean canEnter(Disposable task);

}
