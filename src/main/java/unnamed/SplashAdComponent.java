package unnamed;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * The splash-ad component (ComponentRegistrar): keeps the splash layer the dispatcher hands it;
 * when the splash goes on to the main screen (PrivacyComponentImpl.openMainActivity), the stored
 * ad that is showable now shows on that layer, once a process, and its close goes on to the main
 * screen.
 */
@RouterService(interfaces = {ComponentListener.class, SplashAdComponent.class}, priority = 300, singleton = true)
public class SplashAdComponent extends BaseRouterService {
    public static final String TAG = "SplashAdComponent";

    public ActivityLayer splashLayer;

    @Override
    public void onSplashCreate(ActivityHost layer) {
        splashLayer = (ActivityLayer) layer;
    }

    @Override
    public void onSplashDestroy() {
        splashLayer = null;
    }

    /**
     * True when an ad shows on the splash: its close opens the main screen through
     * openMainActivity again. Image and video ads show as SplashAd, paged ads (type 3) as
     * SplashAdView.
     */
    public boolean showAd(Activity splash) {
        if (AdDataManager.isAdShown() || splashLayer == null) {
            return false;
        }
        try {
            AdConfig config = AdDataManager.parseServerData(AdDataManager.getServiceData());
            if (!AdDataManager.applyAdConfig(config)) {
                return false;
            }
            AdDataManager.setAdShown(true);
            FrameLayout container = new FrameLayout(splash);
            splashLayer.splashLayer.getView().addView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            AdTracker.AdCloseListener onClose = closeType -> {
                Logger2.debug(TAG, "closed " + closeType);
                if (!splash.isFinishing()) {
                    PrivacyComponentImpl.openMainActivity(splash);
                }
            };
            if (config.adType == 3) {
                new SplashAdView(splash, container, config, onClose).show();
            } else {
                new SplashAd(splash, container, config, onClose).showAd();
            }
            return true;
        } catch (Exception e) {
            Logger2.logException(e);
            return false;
        }
    }
}
