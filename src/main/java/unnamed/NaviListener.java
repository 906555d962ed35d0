/*
 * Callback set for an AMap navigation session. It covers engine setup, route calculation, guidance
 * text, maneuver icons, junction and lane views, cameras, service areas, traffic facilities, GPS
 * state, arrival and custom overlay scenes. Several events come in two forms: one with plain ints
 * or arrays, and one with a richer AMap model object.
 */
package unnamed;

import android.graphics.Bitmap;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviDriveEvent;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.sctx.driver.overlay.CustomOverlayScene;

public interface NaviListener {
    void onInitNaviSuccess();

    /**
     * Cross and model-cross views each pair a show call carrying the data with a hide call that
     * takes no arguments.
     */
    void showCross(AMapNaviCross aMapNaviCross);

    void hideCross();

    void showModeCross(AMapModelCross aMapModelCross);

    void hideModeCross();

    void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat);

    void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo);

    /**
     * Guidance text arrives together with a segment id and the current road name.
     */
    void onGetNavigationText(int segmentID, String locationDescription, String curRoadName);

    void onEndEmulatorNavi();

    void onArriveDestination();

    /**
     * Route success comes either as a bare array of route ids or as a full AMapCalcRouteResult;
     * failures likewise come as an int code or as a result object.
     */
    void onCalculateRouteSuccess(int[] routeIds);

    void onReCalculateRouteForYaw();

    void onReCalculateRouteForTrafficJam();

    void onArrivedWayPoint(int i);

    /**
     * GPS state uses two boolean callbacks, one for whether GPS is enabled and one for a weak
     * signal.
     */
    void onGpsOpenStatus(boolean enabled);

    void onNaviInfoUpdate(NaviInfo naviInfo);

    void onStartNavi(int i);

    void onCalculateRouteFailure(int errorInfo);

    void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult);

    void onLocationChange(AMapNaviLocation aMapNaviLocation);

    void onInitNaviFailure();

    /**
     * The array form passes lane infos with separate background and recommended byte arrays; the
     * other form passes a single AMapLaneInfo.
     */
    void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo);

    void showLaneInfo(AMapLaneInfo laneInfo);

    void hideLaneInfo();

    void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult);

    void notifyParallelRoad(int i);

    /**
     * Current and next maneuvers both arrive as an int type plus a ready-made icon Bitmap.
     */
    void onManeuverInfoUpdate(int maneuverType, Bitmap maneuverIconBitmap);

    void onNextManeuverInfoUpdate(int maneuverType, Bitmap maneuverIconBitmap);

    void onGpsSignalWeak(boolean weak);

    void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreas);

    void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData);

    void onUpdateDriveEvent(AMapNaviDriveEvent aMapNaviDriveEvent);

    void onPlayRing(int type);

    /**
     * The three overlay callbacks share one signature: the scene, whether the track covers it, and
     * a level string.
     */
    void onDrawOverlay(CustomOverlayScene customOverlayScene, boolean coveredByTrack, String level);

    void onUpdateOverlay(CustomOverlayScene customOverlayScene, boolean coveredByTrack, String level);

    void onRemoveOverlay(CustomOverlayScene customOverlayScene, boolean coveredByTrack, String level);

    void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos);

    /**
     * Reports the start and end cameras of an interval together with an int code.
     */
    void updateIntervalCameraInfo(AMapNaviCameraInfo startCameraInfo, AMapNaviCameraInfo endCameraInfo, int code);

    void onTrafficFacilityUpdate(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo);

    void onTrafficStatusUpdate();

    /**
     * Traffic facilities arrive either one at a time or as an array, and onTrafficStatusUpdate
     * carries no data at all.
     */
    void onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos);
}
