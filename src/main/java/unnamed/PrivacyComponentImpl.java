package unnamed;

import android.app.Activity;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * The privacy component (ComponentRegistrar): on the splash, a user who has agreed goes on to the
 * main screen; one who has not is asked through the privacy dialog first, and refusing closes
 * the splash.
 */
@RouterService(interfaces = {ComponentListener.class}, priority = 200, singleton = true)
public class PrivacyComponentImpl extends BaseRouterService {

    @Override
    public void onSplashCreate(ActivityHost layer) {
        Activity splash = layer.getActivity();
        PrivacyService privacy = ServiceLocator.get(PrivacyService.class);
        if (privacy.isPrivacyAgreed()) {
            openMainActivity(splash);
            return;
        }
        privacy.showPrivacy(null, event -> {
            if (event == Event.AGREE) {
                ServiceLocator.get(AppDispatcher.class).onAgreePrivacy();
                openMainActivity(splash);
            } else {
                splash.finish();
            }
        });
    }

    /**
     * The one way from the agreed privacy to the main screen: it opens with the launcher
     * intent's data and the splash closes (after the splash ad, when one shows).
     */
    public static void openMainActivity(Activity splash) {
        if (ServiceLocator.get(SplashAdComponent.class).showAd(splash)) {
            return;
        }
        ServiceLocator.get(ActivityRouter.class).openMainActivity(splash, splash.getIntent());
        splash.finish();
    }
}
