package com.amap.api.services.geocoder;

/**
 * Stand-in for the search SDK's reverse-geocode address, which is not part of this build: the
 * address the system's geocoder gives for a point.
 */
public class RegeocodeAddress {
    public String formatAddress;
    public String city;
}
