/*
 * Wraps one SCTXNaviViewOptions instance. Each setter forwards to it and returns whatever the
 * underlying setter returns. getNaviOptions and getOptions both return that same instance, so
 * every change made through the setters shows up there.
 */
package unnamed;

import com.amap.sctx.RouteOverlayOptions;
import com.amap.sctx.SCTXNaviViewOptions;

public class NaviViewOptionsWrapper {
    public enum NaviViewMapMode {
        AUTO,
        DAY,
        NEIGHT
    }

    public enum NaviAngleMode {
        CAR_UP_MODE,
        NORTH_UP_MODE,
    }

    /**
     * Created with the wrapper, so the getters return a non-null object unless this public field
     * is reassigned.
     */
    public SCTXNaviViewOptions options = new SCTXNaviViewOptions();

    public SCTXNaviViewOptions setBackupRouteOverlayEnabled(boolean isShowBackupRoute) {
        return options.setDrawBackupRouteOverlay(isShowBackupRoute);
    }

    public SCTXNaviViewOptions setMapMode(int index) {
        SCTXNaviViewOptions.NaviViewMapMode mode;
        // Maps 11 to AUTO, 12 to DAY and 13 to NEIGHT. Any other value falls back to AUTO, so 0 or
        // 14 both give AUTO.
        switch (index) {
            case 11:
                mode = SCTXNaviViewOptions.NaviViewMapMode.AUTO;
                break;
            case 12:
                mode = SCTXNaviViewOptions.NaviViewMapMode.DAY;
                break;
            case 13:
                mode = SCTXNaviViewOptions.NaviViewMapMode.NEIGHT;
                break;
            default:
                mode = SCTXNaviViewOptions.NaviViewMapMode.AUTO;
                break;
        }
        return options.setNaviViewMapMode(mode);
    }

    public SCTXNaviViewOptions setAutoChangeZoom(boolean isAutoChangeZoom) {
        return options.setAutoChangeNaviZoom(isAutoChangeZoom);
    }

    public SCTXNaviViewOptions setRouteOverlay(RouteOverlayOptions routeOverlayOptions) {
        return options.setRouteOverlayOptions(routeOverlayOptions);
    }

    public SCTXNaviViewOptions getNaviOptions() {
        return options;
    }

    public SCTXNaviViewOptions setAngleMode(int index) {
        SCTXNaviViewOptions.NaviAngleMode angleMode;
        // Maps 0 to CAR_UP_MODE and 1 to NORTH_UP_MODE. Any other value, such as 2 or -1, falls
        // back to CAR_UP_MODE.
        switch (index) {
            case 0:
                angleMode = SCTXNaviViewOptions.NaviAngleMode.CAR_UP_MODE;
                break;
            case 1:
                angleMode = SCTXNaviViewOptions.NaviAngleMode.NORTH_UP_MODE;
                break;
            default:
                angleMode = SCTXNaviViewOptions.NaviAngleMode.CAR_UP_MODE;
        }
        return options.setNaviAngleMode(angleMode);
    }

    public SCTXNaviViewOptions setShowDefaultLayout(boolean showDefaultLayout) {
        return options.setShowDefaultNaviLayout(showDefaultLayout);
    }

    public SCTXNaviViewOptions setTrafficButtonVisible(boolean isShowButton) {
        return options.setShowTrafficButton(isShowButton);
    }

    public SCTXNaviViewOptions getOptions() {
        return options;
    }

}
