package unnamed;

import android.widget.FrameLayout;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * The app's SplashManager: keeps the splash layer the main screen hands it.
 */
@RouterService(interfaces = {SplashManager.class}, singleton = true)
public class SplashViewHolder implements SplashManager {
    public FrameLayout splashView;

    @Override
    public void setSplashView(FrameLayout splashView) {
        this.splashView = splashView;
    }
}
