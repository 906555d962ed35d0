package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * The app's PayInfoProvider. This build carries no Alipay SDK, so it has no version to give and
 * the SDK versions report leaves the key out.
 */
@RouterService(interfaces = {PayInfoProvider.class}, singleton = true)
public class PayInfoService implements PayInfoProvider {
    @Override
    public String getAlipayVersion() {
        return null;
    }
}
