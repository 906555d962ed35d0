package unnamed;

import androidx.annotation.Nullable;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * Each call builds a new PrivacyDialog over the app context. Agreement state is therefore read
 * fresh every time.
 */
@RouterService(interfaces = {PrivacyService.class, ComponentListener.class}, singleton = true, priority = 3400)
public class PrivacyRouterService extends BaseRouterService implements PrivacyService {

    /**
     * First of the components: an agreement kept from an earlier start, or given now, is the
     * config's "isAgreePrivacy" that the components after it read.
     */
    @Override
    public void onAppCreate(AppEnvironment env) {
        super.onAppCreate(env);
        if (isPrivacyAgreed()) {
            onAgreePrivacy();
        }
    }

    @Override
    public void onAgreePrivacy() {
        super.onAgreePrivacy();
        mAppContext.getConfig().putValue("isAgreePrivacy", "true");
    }

    @Override
    public boolean isPrivacyAgreed() {
        return new PrivacyDialog(mAppContext.getContext()).hasAgreed();
    }

    @Override
    public void showPrivacy(@Nullable String name, EventHandler eventHandler) {
        new PrivacyDialog(mAppContext.getContext()).show(name, eventHandler);
    }

}
