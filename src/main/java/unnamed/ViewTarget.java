/*
 * Connects a Glide request to an Android View by storing the request in the view's keyed tag, and
 * works out the size to load through the nested SizeDeterminer. When asked for a size, the
 * determiner answers at once if the current width and height are valid. Otherwise it queues the
 * callback and registers one pre-draw listener, and on each pre-draw it rechecks the dimensions.
 * Once they become valid, it notifies every queued callback and then removes both the listener and
 * the queue. onLoadStarted registers the optional attach-state listener, and onLoadCleared drops
 * pending size callbacks and unregisters that listener unless isClearedByUs is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Preconditions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A base target for loading resources into a {@link android.view.View}. The current request is
 * stored in the view's tags, and the view's size is determined with an
 * {@link android.view.ViewTreeObserver.OnPreDrawListener} while it is not yet known.
 *
 * @param <T> The type of view.
 * @param <Z> The type of resource that will be loaded into the view.
 */
@Deprecated
public abstract class ViewTarget<T extends View, Z> extends BaseTarget<Z> {
  /**
   * This is the key used with the keyed setTag and getTag; setRequest writes it and getRequest
   * reads it back.
   */
  public static int viewTagId = com.bumptech.glide.R.id.glide_custom_view_target_tag;

  public final T view;
  public final SizeDeterminer sizeDeterminer;

  @Nullable public View.OnAttachStateChangeListener attachStateListener;
  /**
   * When true, onLoadCleared keeps the attach-state listener registered.
   */
  public boolean isClearedByUs;
  /**
   * Records whether the listener is currently registered, so repeated add or remove calls do
   * nothing.
   */
  public boolean isAttachStateListenerAdded;

  @CallSuper
  @Override
  public void removeCallback(@NonNull SizeReadyCallback cb) {
    sizeDeterminer.removeCallback(cb);
  }

  @CallSuper
  @Override
  public void getSize(@NonNull SizeReadyCallback cb) {
    sizeDeterminer.getSize(cb);
  }

  public ViewTarget(@NonNull T view) {
    // A null view throws before any field is assigned.
    Preconditions.checkNotNull(view);
    this.view = view;
    sizeDeterminer = new SizeDeterminer(view);
  }

  @CallSuper
  @Override
  public void onLoadStarted(@Nullable Drawable drawable) {
    super.onLoadStarted(drawable);
    // This runs after the base class has handled the placeholder.
    addAttachStateListener();
  }

  @CallSuper
  @Override
  public void onLoadCleared(@Nullable Drawable drawable) {
    super.onLoadCleared(drawable);
    // Pending size callbacks are dropped, so a cleared load is not told a size later.
    sizeDeterminer.clearCallbacks();
    if (!isClearedByUs) {
      removeAttachStateListener();
    }
  }

  @Override
  public void setRequest(@Nullable Request request) {
    // A null request clears the stored tag.
    setResourceTag(request);
  }

  @Override
  @Nullable
  public Request getRequest() {
    Object tag = getTag();
    Request request = null;
    if (tag != null) {
      // No tag means no request, while a tag of any other type under this key is rejected with
      // IllegalArgumentException.
      if (tag instanceof Request) {
        request = (Request) tag;
      } else {
        throw new IllegalArgumentException(
            "You must not call setTag() on a view Glide is targeting");
      }
    }
    return request;
  }

  public final void setResourceTag(@Nullable Object tag) {
    view.setTag(viewTagId, tag);
  }

  @Nullable
  public final Object getTag() {
    return view.getTag(viewTagId);
  }

  public final void addAttachStateListener() {
    // This does nothing when no listener is set or it is already registered, which prevents double
    // registration.
    if (attachStateListener == null || isAttachStateListenerAdded) {
      return;
    }

    view.addOnAttachStateChangeListener(attachStateListener);
    isAttachStateListenerAdded = true;
  }

  public final void removeAttachStateListener() {
    // This does nothing unless the listener is set and currently registered.
    if (attachStateListener == null || !isAttachStateListenerAdded) {
      return;
    }

    view.removeOnAttachStateChangeListener(attachStateListener);
    isAttachStateListenerAdded = false;
  }

  @Override
  public String toString() {
    return "Target for: " + view;
  }

  @VisibleForTesting
  public static final class SizeDeterminer {
    // Some negative sizes (Integer.MIN_VALUE) are valid, 0 is never valid.
    private static final int PENDING_SIZE = 0;

    public final View view;
    /**
     * Callbacks still waiting for a valid size, with no duplicates; the list is emptied once they
     * are notified or cleared.
     */
    public final List<SizeReadyCallback> callbacks = new ArrayList<>();

    /**
     * Non-null only while a listener is registered with the view tree, which keeps registrations
     * to at most one.
     */
    @Nullable public SizeDeterminerPreDrawListener preDrawListener;

    /**
     * The value is shared by all instances and computed on first use, then reused.
     */
    @VisibleForTesting @Nullable public static Integer maxDisplayLength;

    /**
     * When true, a pending layout makes getTargetDimen report PENDING_SIZE instead of using the
     * view's current measured size.
     */
    public boolean waitForLayout;

    public SizeDeterminer(@NonNull View view) {
      this.view = view;
    }

    // Notify immediately when the current width and height are both valid.
    public void getSize(@NonNull SizeReadyCallback cb) {
      int currentWidth = getTargetWidth();
      int currentHeight = getTargetHeight();
      if (areDimensionsValid(currentWidth, currentHeight)) {
        cb.onSizeReady(currentWidth, currentHeight);
        return;
      }

      // Callbacks are kept in the order they were added.
      if (!callbacks.contains(cb)) {
        // Otherwise the callback waits for a pre-draw pass in which both dimensions are valid.
        callbacks.add(cb);
      }
      // The pre-draw listener is added only once, however many callbacks are waiting.
      if (preDrawListener == null) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        preDrawListener = new SizeDeterminerPreDrawListener(this);
        observer.addOnPreDrawListener(preDrawListener);
      }
    }

    public void removeCallback(@NonNull SizeReadyCallback cb) {
      callbacks.remove(cb);
    }

    public void clearCallbacks() {
      final ViewTreeObserver observer = view.getViewTreeObserver();
      // A dead observer cannot be modified, but the field is reset to null either way, so a later
      // getSize registers a fresh listener.
      if (observer.isAlive()) {
        observer.removeOnPreDrawListener(preDrawListener);
      }
      preDrawListener = null;
      callbacks.clear();
    }

    public void checkCurrentDimensions() {
      // Without waiting callbacks there is nothing to measure, so the listener stays until it is
      // cleared.
      if (callbacks.isEmpty()) {
        return;
      }

      int currentWidth = getTargetWidth();
      int currentHeight = getTargetHeight();
      if (!areDimensionsValid(currentWidth, currentHeight)) {
        return;
      }
      // Notifying comes before clearing, so every waiting callback is called once, and the
      // listener and list are removed afterward.
      notifyCallbacks(currentWidth, currentHeight);
      clearCallbacks();
    }

    public final void notifyCallbacks(int width, int height) {
      // Notify a snapshot so the list may change during the callbacks.
      for (SizeReadyCallback cb : new ArrayList<>(callbacks)) {
        cb.onSizeReady(width, height);
      }
    }

    public final int getTargetWidth() {
      int horizontalPadding = view.getPaddingLeft() + view.getPaddingRight();
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      // Missing layout params count as pending, which pushes the decision to the view's measured
      // size.
      int layoutParamSize = layoutParams != null ? layoutParams.width : PENDING_SIZE;
      return getTargetDimen(view.getWidth(), layoutParamSize, horizontalPadding);
    }

    public final int getTargetHeight() {
      int verticalPadding = view.getPaddingTop() + view.getPaddingBottom();
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      int layoutParamSize = layoutParams != null ? layoutParams.height : PENDING_SIZE;
      return getTargetDimen(view.getHeight(), layoutParamSize, verticalPadding);
    }

    /**
     * Priority runs from layout param to measured size to display length, with padding subtracted
     * each time; for example, a param of 300 with 20 padding gives 280, while MATCH_PARENT (-1)
     * with a measured 500 and 20 padding gives 480.
     */
    public final int getTargetDimen(int viewSize, int paramSize, int paddingSize) {
      int adjustedParamSize = paramSize - paddingSize;
      if (adjustedParamSize > 0) {
        return adjustedParamSize;
      }

      // This check runs only after an exact param size has been ruled out.
      if (waitForLayout && view.isLayoutRequested()) {
        return PENDING_SIZE;
      }

      int adjustedViewSize = viewSize - paddingSize;
      if (adjustedViewSize > 0) {
        return adjustedViewSize;
      }

      // wrap_content falls back to the largest screen dimension.
      if (!view.isLayoutRequested() && paramSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
        Log.isLoggable("ViewTarget", Log.INFO);
        return getMaxDisplayLength(view.getContext());
      }

      // Zero is never a valid dimension, so the caller keeps waiting.
      return PENDING_SIZE;
    }

    public static int getMaxDisplayLength(@NonNull Context context) {
      if (maxDisplayLength == null) {
        // The default display's size is read once and its longer side is stored.
        WindowManager windowManager =
            (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Preconditions.checkNotNull(windowManager);
        Display display = windowManager.getDefaultDisplay();
        Point displayDimensions = new Point();
        display.getSize(displayDimensions);
        maxDisplayLength = Math.max(displayDimensions.x, displayDimensions.y);
      }
      return maxDisplayLength;
    }

    // A dimension is valid when positive or equal to Integer.MIN_VALUE.
    public final boolean isValidDimension(int dimension) {
      return dimension > 0 || dimension == Integer.MIN_VALUE;
    }

    public final boolean areDimensionsValid(int width, int height) {
      return isValidDimension(width) && isValidDimension(height);
    }

    public static final class SizeDeterminerPreDrawListener
        implements ViewTreeObserver.OnPreDrawListener {
      /**
       * A weak reference keeps the listener from holding the determiner alive; if the determiner
       * is collected, onPreDraw does nothing.
       */
      public final WeakReference<SizeDeterminer> sizeDeterminerRef;

      public SizeDeterminerPreDrawListener(@NonNull SizeDeterminer sizeDeterminer) {
        sizeDeterminerRef = new WeakReference<>(sizeDeterminer);
      }

      @Override
      public boolean onPreDraw() {
        if (Log.isLoggable("ViewTarget", Log.VERBOSE)) {
          String message = "OnGlobalLayoutListener called attachStateListener=" + this;
        }

        SizeDeterminer sizeDeterminer = sizeDeterminerRef.get();
        if (sizeDeterminer != null) {
          sizeDeterminer.checkCurrentDimensions();
        }
        // Returning true lets the current draw pass continue.
        return true;
      }
    }
  }
}
