package unnamed;

import android.widget.FrameLayout;

/**
 * Holds the main screen's splash layer (splash_layout), where the splash shows until the first
 * page is up.
 */
public interface SplashManager {
    void setSplashView(FrameLayout splashView);
}
