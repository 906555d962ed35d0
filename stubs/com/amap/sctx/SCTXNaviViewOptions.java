package com.amap.sctx;

/**
 * Stand-in for the ride-sharing SDK's navigation-view options: keeps each option; every setter
 * returns these options.
 */
public class SCTXNaviViewOptions {
    public enum NaviViewMapMode {
        AUTO,
        DAY,
        NEIGHT
    }

    public enum NaviAngleMode {
        CAR_UP_MODE,
        NORTH_UP_MODE
    }

    public boolean drawBackupRouteOverlay = true;
    public NaviViewMapMode naviViewMapMode = NaviViewMapMode.AUTO;
    public NaviAngleMode naviAngleMode = NaviAngleMode.CAR_UP_MODE;
    public boolean autoChangeNaviZoom;
    public RouteOverlayOptions routeOverlayOptions;
    public boolean showDefaultNaviLayout = true;
    public boolean showTrafficButton = true;

    public SCTXNaviViewOptions setDrawBackupRouteOverlay(boolean draw) {
        drawBackupRouteOverlay = draw;
        return this;
    }

    public SCTXNaviViewOptions setNaviViewMapMode(NaviViewMapMode mode) {
        naviViewMapMode = mode;
        return this;
    }

    public SCTXNaviViewOptions setNaviAngleMode(NaviAngleMode mode) {
        naviAngleMode = mode;
        return this;
    }

    public SCTXNaviViewOptions setAutoChangeNaviZoom(boolean autoChange) {
        autoChangeNaviZoom = autoChange;
        return this;
    }

    public SCTXNaviViewOptions setRouteOverlayOptions(RouteOverlayOptions options) {
        routeOverlayOptions = options;
        return this;
    }

    public SCTXNaviViewOptions setShowDefaultNaviLayout(boolean show) {
        showDefaultNaviLayout = show;
        return this;
    }

    public SCTXNaviViewOptions setShowTrafficButton(boolean show) {
        showTrafficButton = show;
        return this;
    }
}
