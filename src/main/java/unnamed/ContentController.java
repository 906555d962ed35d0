/*
 * Wraps a parent ViewGroup in a TransitionHost, renders screens into it through a ScreenNavigator,
 * and forwards host lifecycle calls and navigation requests to that navigator. Callers reach it
 * through a WeakControllerProxy that implements PageController and holds this object only weakly.
 * Requests built here carry that proxy, so queued work does not keep the controller reachable.
 * enqueue, addView and addItem drop null targets before queuing anything on the navigator.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ContentController {

  public final ScreenNavigator renderer;
  public final PageController controller;
  public final TransitionHost groupHolder;

  /**
   * The host must exist before the navigator, which receives it in its constructor. The proxy is
   * created last, once both fields are set.
   */
  public ContentController(Context baseContext, LayoutInflater holder, ViewGroup parent, Transition view) {
    this.ensureCreated();
    this.groupHolder = new TransitionHost(parent);
    this.renderer = new ScreenNavigator(baseContext, holder, this.groupHolder, view);
    this.controller = new WeakControllerProxy(this);
  }

  public final void ensureCreated() {

  }

  public final void start() {
    this.ensureCreated();
    this.renderer.start();
  }

  public final void stop() {
    this.ensureCreated();
    this.renderer.stop();
  }

  public final void pause() {
    this.ensureCreated();
    this.renderer.pause();
  }

  public final void destroy() {
    this.ensureCreated();
    this.renderer.destroy();
  }

  // The host Activity calls the five calls above under these names.
  public final void startNavigation() {
    start();
  }

  public final void pauseNavigation() {
    stop();
  }

  public final void restore() {
    refresh();
  }

  public final void activate() {
    pause();
  }

  public final void deactivate() {
    destroy();
  }

  public final PageController getController() {
    this.ensureCreated();
    return this.controller;
  }

  /**
   * Resumes the navigator; restore() reaches the same call.
   */
  public final void refresh() {
    this.ensureCreated();
    this.renderer.resume();
  }

  /**
   * Attaches an arbitrary object to the navigator as its tag.
   */
  public final void setData(Object o) {
    this.ensureCreated();
    this.renderer.setTag(o);
  }

  /**
   * A null class is ignored. The config is forwarded only when its data is set, so a config with
   * null data arrives as null, just as a null config does. The request carries the weak proxy
   * rather than this object.
   */
  public final void enqueue(
      Class<? extends ChatItem> ajCls,
      int requestCode,
      LoadOptions opt,
      RequestConfig config,
      ResultListener listener
      ) {
    if (ajCls == null) {
      return;
    }

    NavigationRequest r =
        new NavigationRequest(this.controller,
            ajCls,
            requestCode,
            opt,
            (config != null) ? (((config.data != null) ? config : null)) : null,
            listener);
    this.renderer.scheduleRequest(r);
  }

  /**
   * Null targets are ignored; otherwise the result is queued on the navigator with its request
   * code and options.
   */
  public final void addView(ResultTarget tv, int requestCode, LoadOptions o) {
    if (tv == null) {
      return;
    }

    this.renderer.enqueueResult(tv, requestCode, o);
  }

  /**
   * Needs a target with at least one of its primary or alternate targets set; otherwise nothing is
   * scheduled.
   */
  public final void addItem(
      ResultTarget tv,
      ResultListener listener) {

    if (tv == null) {
      return;
    }

    if ((tv.getTarget() == null) && (tv.getAlternateTarget() == null)) {
      return;
    }

    ViewHolderWrapper rootView =
        new ViewHolderWrapper(
            tv,
            listener,
            true);

    this.renderer.scheduleChange(rootView);
  }


  /**
   * Each call reads the weak reference first. Once the owner has been collected, queries return
   * null and commands do nothing.
   */
  public static class WeakControllerProxy implements PageController {

    public WeakControllerProxy(ContentController owner) {
      this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public ArrayList<ChatItem> getItems() {
      ContentController owner = this.ownerRef.get();
      if (owner == null) {
        return null;
      } else {
        guard(owner);
        return getRenderer(owner).getScreens();
      }
    }

    @Override
    public void addTask(
        Class<? extends ChatItem> ajCls,
        int requestCode,
        LoadOptions o,
        RequestConfig params,
        ResultListener h) {
      ContentController owner = this.ownerRef.get();
      if (owner == null) {
        return;
      }

      guard(owner);
      owner.enqueue(ajCls, requestCode, o, params, h);
    }

    @Override
    public void addView(ResultTarget tv, int requestCode, LoadOptions o) {
      ContentController owner = this.ownerRef.get();
      if (owner == null) {
        return;
      }

      guard(owner);
      owner.addView(tv, requestCode, o);
    }

    @Override
    public Class<?> getTargetClass() {
      ContentController owner = this.ownerRef.get();
      if (owner == null) {
        return null;
      } else {
        guard(owner);
        return getRenderer(owner).getTopClass();
      }
    }

    @Override
    public ChatItem getActive() {
      ContentController owner = this.ownerRef.get();
      if (owner == null) {
        return null;
      } else {
        guard(owner);
        return getRenderer(owner).getTopScreen();
      }
    }

    @Override
    public void addItem(
        ResultTarget tv,
        ResultListener listener) {
      ContentController owner = this.ownerRef.get();
      if (owner == null) {
        return;
      }

      guard(owner);
      owner.addItem(tv, listener);
    }

    /**
     * This is the proxy's only link to the owner, and it is weak so the proxy never extends the
     * owner's lifetime.
     */
    public WeakReference<ContentController> ownerRef;

  }

  /**
   * The proxy calls this before each call it forwards.
   */
  public static final void guard(ContentController owner) {
    owner.ensureCreated();
  }

  /**
   * Lets the proxy read the navigator directly for its queries.
   */
  public static final ScreenNavigator getRenderer(ContentController owner) {
    return owner.renderer;
  }
}
