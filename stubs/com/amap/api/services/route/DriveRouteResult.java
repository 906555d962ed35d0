package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for the search SDK's driving result: the query and the paths found for it.
 */
public class DriveRouteResult {
    public final RouteSearch.DriveRouteQuery query;
    public final List<DrivePath> paths;

    public DriveRouteResult(RouteSearch.DriveRouteQuery query, List<DrivePath> paths) {
        this.query = query;
        this.paths = paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
