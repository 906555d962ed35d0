/*
 * Abstracts operations on a View so callers can load images, toggle visibility, clickability and
 * enabled state, and set alpha, scale, translation, rotation and pivot. It also covers named
 * animations and their listeners, and creating, resetting, hiding and showing views. Beyond views,
 * it offers a File lookup by string key and a download of a URL to a path, reported through a
 * callback.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public interface ViewOperations {
    void loadImage(View view, String url, ImageLoadCallback callback);

    void setVisible(View view, boolean visible);

    void setClickable(View view, boolean clickable);

    void setEnabled(View view, boolean enabled);

    void setAlpha(View view, float alpha);

    void setScale(View view, float scale);

    void setTranslation(View view, float x, float y);

    void setRotation(View view, float rotation);

    void setTag(View view, String tag);

    void setScaleType(View view, ImageView.ScaleType scaleType);

    void setContentDescription(View view, String description);

    void setAnimation(View view, String name, String path, float speed);

    void setPivot(View view, float x, float y);

    /**
     * Unlike setPivot, takes a flag that chooses whether the pivot change is animated.
     */
    void animatePivot(View view, float x, float y, boolean animate);

    void startAnimation(View view);

    void stopAnimation(View view);

    void cancelAnimation(View view);

    void clearAnimation(View view);

    void setListener(View view, ViewListener listener);

    void addAnimatorListener(View view, Animator.AnimatorListener listener);

    void removeAnimatorListener(View view, Animator.AnimatorListener listener);

    View createView();

    void resetView(View view);

    void hideView(View view);

    void showView(View view);

    File getCacheFile(String key);

    void download(String url, String path, DownloadCallback callback);
}
