package com.amap.api.services.route;

/**
 * Stand-in for the search SDK's bus route result; the stand-in search answers driving queries
 * only, so nothing is kept here.
 */
public class BusRouteResult {
}
