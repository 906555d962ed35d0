package unnamed;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;

import java.util.List;

/**
 * A driving-route search (NewMapActivity.requestDriveRoute) and the query it takes.
 */
public class RouteSearcher {
    public final RouteSearch search;

    public RouteSearcher(Context context) {
        search = new RouteSearch(context);
    }

    public RouteSearch getSearch() {
        return search;
    }

    /**
     * From and to, a driving mode, waypoints, areas and a road to avoid. An avoid type set later
     * replaces the road to avoid.
     */
    public static class DriveQuery {
        public final RouteSearch.FromAndTo fromAndTo;
        public final int mode;
        public final List<LatLonPoint> passedBy;
        public final List<List<LatLonPoint>> avoidAreas;
        public String avoidRoad;

        public DriveQuery(RouteSearch.FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy, List<List<LatLonPoint>> avoidAreas, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedBy = passedBy;
            this.avoidAreas = avoidAreas;
            this.avoidRoad = avoidRoad;
        }

        public void setAvoidType(String avoidType) {
            avoidRoad = avoidType;
        }

        public RouteSearch.DriveRouteQuery getQuery() {
            return new RouteSearch.DriveRouteQuery(fromAndTo, mode, passedBy, avoidAreas, avoidRoad);
        }
    }
}
