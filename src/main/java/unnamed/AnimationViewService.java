/*
 * Carries out view operations on plain Android views: visibility, transforms, tags, image loading,
 * file downloads and a spinning animation. Each view gets one ObjectAnimator that turns it from 0
 * to 360 degrees without end. setAnimation records the speed and starts it, and the start, stop,
 * cancel, clear and listener methods all look up that same animator. Image decoding runs on the IO
 * scheduler, and the result comes back on the view's own thread.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.valdevia.global.AMapAppGlobal;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's ViewOperations on plain views: the animation views are ImageViews whose animation
 * (named by their tag, e.g. a lottie file) plays as a looping turn at its speed with Android's
 * ObjectAnimator; images load off the main thread; downloads go through NativeBridge.
 */
public class AnimationViewService implements ViewOperations {
    /**
     * One full turn at speed 1; the duration is this value divided by the speed.
     */
    public static final long TURN_MILLIS = 1000L;
    /**
     * Holds one animator per view; it is created lazily by animator and removed only by
     * clearAnimation.
     */
    public final Map<View, ObjectAnimator> animators = new WeakHashMap<>();
    /**
     * Holds the speed last given to setAnimation; clearAnimation keeps it, so a rebuilt animator
     * uses the old speed.
     */
    public final Map<View, Float> speeds = new WeakHashMap<>();

    @Override
    public void loadImage(final View view, final String url, final ImageLoadCallback callback) {
        IoScheduler.getInstance().execute(() -> {
            Bitmap bitmap = null;
            // A path starting with "/" is read as a local file, and anything else is opened as a
            // URL.
            try (InputStream in = url.startsWith("/") ? new FileInputStream(url) : new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // A failed open and a stream that BitmapFactory cannot decode both leave null, which
            // ends in onFailure.
            final Bitmap loaded = bitmap;
            // The bitmap is set only on ImageViews, but the callback runs for any view, on the
            // view's thread.
            view.post(() -> {
                if (loaded != null && view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(loaded);
                }
                if (callback != null) {
                    if (loaded != null) {
                        callback.onSuccess(loaded);
                    } else {
                        callback.onFailure();
                    }
                }
            });
        });
    }

    @Override
    public void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setClickable(View view, boolean clickable) {
        view.setClickable(clickable);
    }

    @Override
    public void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    @Override
    public void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    @Override
    public void setScale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    @Override
    public void setTranslation(View view, float x, float y) {
        view.setTranslationX(x);
        view.setTranslationY(y);
    }

    @Override
    public void setRotation(View view, float rotation) {
        view.setRotation(rotation);
    }

    @Override
    public void setTag(View view, String tag) {
        view.setTag(tag);
    }

    @Override
    public void setScaleType(View view, ImageView.ScaleType scaleType) {
        if (view instanceof ImageView) {
            ((ImageView) view).setScaleType(scaleType);
        }
    }

    @Override
    public void setContentDescription(View view, String description) {
        view.setContentDescription(description);
    }

    @Override
    public void setAnimation(View view, String name, String path, float speed) {
        // The tag holds the path when one is given, else the name; nothing here reads it back to
        // drive the spin.
        view.setTag(path != null ? path : name);
        speeds.put(view, speed);
        startAnimation(view);
    }

    @Override
    public void setPivot(View view, float x, float y) {
        view.setPivotX(x);
        view.setPivotY(y);
    }

    @Override
    public void animatePivot(View view, float x, float y, boolean animate) {
        if (!animate) {
            setPivot(view, x, y);
            return;
        }
        // With a single value, each animator runs from the current pivot to the target at the
        // default duration.
        ObjectAnimator.ofFloat(view, "pivotX", x).start();
        ObjectAnimator.ofFloat(view, "pivotY", y).start();
    }

    public final ObjectAnimator animator(View view) {
        ObjectAnimator animator = animators.get(view);
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animators.put(view, animator);
        }
        Float speed = speeds.get(view);
        // Example: speed 2 gives 500 ms per turn and speed 0.5 gives 2000 ms. A missing, zero or
        // negative speed keeps 1000 ms, which also avoids dividing by zero.
        animator.setDuration(speed == null || speed <= 0 ? TURN_MILLIS : (long) (TURN_MILLIS / speed));
        return animator;
    }

    @Override
    public void startAnimation(View view) {
        ObjectAnimator animator = animator(view);
        // A running animator is left alone, so repeated calls only update its duration and do not
        // restart the turn.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stopAnimation(View view) {
        ObjectAnimator animator = animators.get(view);
        if (animator != null) {
            // end jumps to the final value, while cancelAnimation stops where the view is; neither
            // one removes the animator.
            animator.end();
        }
    }

    @Override
    public void cancelAnimation(View view) {
        ObjectAnimator animator = animators.get(view);
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void clearAnimation(View view) {
        cancelAnimation(view);
        animators.remove(view);
        // Forgetting the animator and resetting the rotation makes the next start build a fresh
        // animator from 0 degrees.
        view.setRotation(0f);
    }

    @Override
    public void setListener(View view, final ViewListener listener) {
        view.setOnClickListener(listener == null ? null : listener::onClick);
    }

    @Override
    public void addAnimatorListener(View view, Animator.AnimatorListener listener) {
        // Creates the animator if needed, so a listener can be attached before the animation
        // starts; removal never creates one.
        animator(view).addListener(listener);
    }

    @Override
    public void removeAnimatorListener(View view, Animator.AnimatorListener listener) {
        ObjectAnimator animator = animators.get(view);
        if (animator != null) {
            animator.removeListener(listener);
        }
    }

    @Override
    public View createView() {
        return new ImageView(AMapAppGlobal.getApplication());
    }

    @Override
    public void resetView(View view) {
        // Visibility, tag and pivot are not reset here.
        clearAnimation(view);
        view.setAlpha(1f);
        setScale(view, 1f);
        setTranslation(view, 0f, 0f);
    }

    @Override
    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public File getCacheFile(String key) {
        // The animation directory is not created here.
        return new File(AMapAppGlobal.getApplication().getCacheDir(), "animation/" + key);
    }

    @Override
    public void download(String url, String path, DownloadCallback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("url", url);
            request.put("file_path", path);
        } catch (JSONException e) {
            // A put failure is only logged, and the request still goes out with the fields that
            // were set.
            ErrorLogger.log(e);
        }
        ServiceLocator.get(NativeBridge.class).addListener(request.toString(), callback);
    }
}
