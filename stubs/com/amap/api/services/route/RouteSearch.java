package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the search SDK's route search, driving only. There is no road network here: the
 * path runs straight from the start through the waypoints to the end, and its length is the sum
 * of the great-circle distances between them. The answer is posted to the main thread, as the
 * asynchronous search does.
 */
public class RouteSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final double EARTH_RADIUS_M = 6371000;

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public OnRouteSearchListener listener;

    public RouteSearch(Context context) {
        this.context = context;
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        public final LatLonPoint from;
        public final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        public final FromAndTo fromAndTo;
        public final int mode;
        public final List<LatLonPoint> passedByPoints;
        public final List<List<LatLonPoint>> avoidPolygons;
        public final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The route is worked out on the calling thread before posting, unlike the SDK, whose
     * asynchronous search runs off it. Only the listener call is deferred, and it reads whatever
     * listener is set when it runs.
     */
    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final DriveRouteResult result = calculateDriveRoute(query);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    /**
     * Mode, avoid polygons and avoid road are ignored here, unlike the SDK, and the result always
     * holds exactly one path.
     */
    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.fromAndTo.getFrom());
        if (query.passedByPoints != null) {
            points.addAll(query.passedByPoints);
        }
        points.add(query.fromAndTo.getTo());
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += distance(points.get(i - 1), points.get(i));
        }
        return new DriveRouteResult(query, Collections.singletonList(new DrivePath(points, (float) length)));
    }

    /**
     * Great-circle (haversine) distance in metres.
     */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
