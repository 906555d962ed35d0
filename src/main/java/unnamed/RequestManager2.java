/*
 * Keeps requests in three lazily created lists (pending, running, completed) on one shared
 * instance. Clearing a list calls clear() on each request and then empties it, while finishPending
 * calls release with the user flag instead. Only addPending is synchronized, and it skips null and
 * already-present requests, judged by equals.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护各种状态的request
 */
public final class RequestManager2 {
  public static RequestManager2 getInstance() {
    // Holder's instance is built when the Holder class is first loaded, so the first call here
    // creates the manager.
    return Holder.getInstance();
  }

  //region pending
  public List<Request2> pending;

  public final List<Request2> getPending() {
    if (pending == null) {
      pending = new ArrayList<>();
    }
    return pending;
  }

  /**
   * Each request is cleared while still in the list, and the list is emptied only afterwards.
   */
  public void clearPending() {
    for (Request2 request : getPending()) {
      request.clear();
    }
    getPending().clear();
  }

  public synchronized void addPending(@Nullable Request2 request) {
    if (request == null) {
      return;
    }
    if (!getPending().contains(request)) {
      getPending().add(request);
    }
  }

  /**
   * Unlike clearPending, requests are released rather than cleared, passing on whether the user
   * caused it; the list is then emptied.
   */
  public void finishPending(boolean isReleaseByUser) {
    for (Request2 request : getPending()) {
      request.release(isReleaseByUser);
    }
    getPending().clear();
  }
  //endregion

  //region running
  public List<Request2> running;

  public final List<Request2> getRunning() {
    if (running == null) {
      running = new ArrayList<>();
    }
    return running;
  }

  public void clearRunning() {
    for (Request2 request : getRunning()) {
      request.clear();
    }
    getRunning().clear();
  }
  //endregion

  //region completed
  public List<Request2> completed;

  public final List<Request2> getCompleted() {
    if (completed == null) {
      completed = new ArrayList<>();
    }
    return completed;
  }

  public void clearCompleted() {
    for (Request2 request : getCompleted()) {
      request.clear();
    }
    getCompleted().clear();
  }
  //endregion

  public RequestManager2() {
  }

  public static class Holder{
    public static final RequestManager2 INSTANCE = new RequestManager2();

    public static RequestManager2 getInstance() {
      return INSTANCE;
    }
  }

}
