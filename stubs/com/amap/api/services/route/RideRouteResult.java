package com.amap.api.services.route;

/**
 * Stand-in for the search SDK's ride route result; the stand-in search answers driving queries
 * only, so nothing is kept here.
 */
public class RideRouteResult {
}
