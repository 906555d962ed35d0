/*
 * Returns the device OAID through an OaidService, or null when there is no context or support is
 * missing. The service is set up once, on the first call that has a context.
 */
package unnamed;

import android.content.Context;

public class OaidProvider implements IdProvider {


    public OaidService oaidService;
    public boolean    initialized = false;
    public boolean    supported   = false;

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        // 只初始化一次，并记录设备是否支持oaid
        if (!initialized) {
            oaidService = new OaidService();
            // Support is recorded only when init returns 1. Any other result keeps supported false
            // for the provider's lifetime.
            supported = oaidService.init(context, null) == 1;

            initialized = true;
        }


        LogUtils.log("getOAID", "isSupported", supported);

        // Both the result stored at init and the service's current isSupport answer must be true.
        if (supported && oaidService.isSupport()) {

            return oaidService.getOaidValue();
        }

        return null;
    }
}
