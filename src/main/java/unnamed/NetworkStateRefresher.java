package unnamed;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * The app's DataRefresher: reads the network state again (NetworkUtils), which may have changed
 * while the main screen was away and its receiver off.
 */
@RouterService(interfaces = {DataRefresher.class}, singleton = true)
public class NetworkStateRefresher implements DataRefresher {
    @Override
    public void refresh() {
        NetworkUtils.updateNetworkState(AMapAppGlobal.getApplication());
    }
}
