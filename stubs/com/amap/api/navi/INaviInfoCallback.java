package com.amap.api.navi;

import android.view.View;

import com.amap.api.navi.model.AMapNaviLocation;

/**
 * Stand-in for the navigation SDK's callback of its navigation page, which is not part of this
 * build: the page asks it for the app's custom views and tells it the page's events.
 */
public interface INaviInfoCallback {
    View getCustomMiddleView();

    View getCustomNaviBottomView();

    View getCustomNaviView();

    void onArriveDestination(boolean arrived);

    void onArrivedWayPoint(int index);

    void onBroadcastModeChanged(int mode);

    void onCalculateRouteFailure(int errorCode);

    void onCalculateRouteSuccess(int[] routeIds);

    void onDayAndNightModeChanged(int mode);

    void onExitPage(int type);

    void onGetNavigationText(String text);

    void onInitNaviFailure();

    void onLocationChange(AMapNaviLocation location);

    void onMapTypeChanged(int type);

    void onNaviDirectionChanged(int direction);

    void onReCalculateRoute(int type);

    void onScaleAutoChanged(boolean auto);

    void onStartNavi(int type);

    void onStopSpeaking();

    void onStrategyChanged(int strategy);
}
