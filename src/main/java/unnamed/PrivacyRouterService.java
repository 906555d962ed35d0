package unnamed;

import androidx.annotation.Nullable;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * Each call builds a new PrivacyDialog over the app context. Agreement state is therefore read
 * fresh every time.
 */
@RouterService(interfaces = {PrivacyService.class, ComponentListener.class}, singleton = true, priority = 3400)
public class PrivacyRouterService extends BaseRouterService implements PrivacyService {

    @Override
    public boolean isPrivacyAgreed() {
        return new PrivacyDialog(mAppContext).hasAgreed();
    }

    @Override
    public void showPrivacy(@Nullable String name, EventHandler eventHandler) {
        new PrivacyDialog(mAppContext).show(name, eventHandler);
    }

}
