package unnamed;

import android.location.Location;
import android.os.Bundle;

import com.valdevia.global.AMapAppGlobal;

import java.util.Map;
import java.util.UUID;

/**
 * Starts the CRO module for the app (AppServiceImpl.init): builds its providers and hands them to
 * CroManager. This object is the module's host: location and city from the app's LocationProvider,
 * the signed-in user, log and debug switch from the app config, parameters to LogService, and the
 * CRO switches from the cloud config "ajx_cloud_cro".
 */
public class ShareContext implements AdInfoProvider, CroHost, CroConfigResponse {
    public static final String TAG = "CroManager";

    /**
     * The setup needs a fix with a city code, and the main screen's creation comes before the first
     * fix: such a fix sets the module up if it is not yet (CroManager.init returns once it is).
     */
    private static final LocationCallback CITY_FIX = location -> {
        Bundle extras = location.getExtras();
        if (extras != null && !extras.getString("citycode", "").isEmpty()) {
            CroManager.getInstance().init(AMapAppGlobal.getApplication());
        }
    };

    private final AppEnvironment env;
    private final String sessionId = UUID.randomUUID().toString();

    public ShareContext(AppEnvironment env) {
        this.env = env;
    }

    public static void init(AppEnvironment env) {
        ShareContext host = new ShareContext(env);
        ActionProvider2 provider = new ActionProvider2.Builder()
                .setAdInfoProvider(host)
                .setCroHost(host)
                .setCroConfigResponse(host)
                .setRecordController(RecorderManager.getInstance())
                .setAudioProvider(RecorderManager.getInstance())
                .setRiskProvider(new CroRiskReporter(env.getConfig().getHostByKey("risk")))
                .build();
        CroManager.getInstance().initWithProvider(env, provider);
        ServiceLocator.get(LocationProvider.class).addListener(CITY_FIX);
    }

    private Bundle locationExtras() {
        LocationProvider location = ServiceLocator.get(LocationProvider.class);
        Location last = location == null ? null : location.getLastLocation(false);
        return last == null ? null : last.getExtras();
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getAdCode() {
        LocationProvider location = ServiceLocator.get(LocationProvider.class);
        return location == null ? "" : location.getAdCode();
    }

    @Override
    public String getToken() {
        return EnvManager.getInstance().userId;
    }

    /**
     * The city code the location provider gave with the last fix ("citycode"), "" without one.
     */
    @Override
    public String getCityCode() {
        Bundle extras = locationExtras();
        return extras == null ? "" : extras.getString("citycode", "");
    }

    /**
     * Ready once there is a fix: location is allowed and running.
     */
    @Override
    public boolean isReady() {
        LocationProvider location = ServiceLocator.get(LocationProvider.class);
        return location != null && location.getLastLocation(false) != null;
    }

    /**
     * Online unless the app config's "env" is "pre" (pre-release).
     */
    @Override
    public boolean isOnline() {
        return !"pre".equals(env.getConfig().getString("env"));
    }

    @Override
    public void log(String msg) {
        Logger2.debug(TAG, msg);
    }

    @Override
    public boolean isDebug() {
        return env.getConfig().isDebug();
    }

    @Override
    public void reportParams(Map<String, String> params) {
        ServiceLocator.get(LogService.class).report("cro_params", params);
    }

    @Override
    public String getConfig() {
        return ServiceLocator.get(ConfigService.class).getString("ajx_cloud_cro", "");
    }
}
