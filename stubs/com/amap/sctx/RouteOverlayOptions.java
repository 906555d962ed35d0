package com.amap.sctx;

import com.amap.api.maps.model.BitmapDescriptor;

/**
 * Stand-in for the ride-sharing SDK's route-line style: the texture of each traffic state and
 * the margins kept around the route.
 */
public class RouteOverlayOptions {
    public BitmapDescriptor defaultRouteRes;
    public BitmapDescriptor smoothTrafficRes;
    public BitmapDescriptor slowTrafficRes;
    public BitmapDescriptor jamTrafficRes;
    public BitmapDescriptor veryJamTrafficRes;
    public BitmapDescriptor unknownTrafficRes;
    public BitmapDescriptor passedTraceRes;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;

    public RouteOverlayOptions defaultRouteRes(BitmapDescriptor res) {
        defaultRouteRes = res;
        return this;
    }

    public RouteOverlayOptions smoothTrafficRes(BitmapDescriptor res) {
        smoothTrafficRes = res;
        return this;
    }

    public RouteOverlayOptions slowTrafficRes(BitmapDescriptor res) {
        slowTrafficRes = res;
        return this;
    }

    public RouteOverlayOptions jamTrafficRes(BitmapDescriptor res) {
        jamTrafficRes = res;
        return this;
    }

    public RouteOverlayOptions veryJamTrafficRes(BitmapDescriptor res) {
        veryJamTrafficRes = res;
        return this;
    }

    public RouteOverlayOptions unknownTrafficRes(BitmapDescriptor res) {
        unknownTrafficRes = res;
        return this;
    }

    public RouteOverlayOptions passedTraceRes(BitmapDescriptor res) {
        passedTraceRes = res;
        return this;
    }

    public RouteOverlayOptions margin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }
}
