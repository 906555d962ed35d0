/*
 * Declares pause, resume, clear and cancel for a request, plus state queries and an equivalence
 * check.
 */
package unnamed;

public interface Request {

    void pause();

    void resume();

    void clear();

    boolean cancel();

    boolean isEquivalentTo(Request other);

    boolean isFinished();

    boolean isRunning();

    boolean isCanceled();
}
