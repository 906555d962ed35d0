/*
 * Implements every LocationService method as a stub that keeps no state. Void methods return at
 * once, String getters give an empty string, getTraceLocations gives a new empty list, isSupported
 * gives false, and each other getter gives null. Since nothing is stored, calls may come in any
 * order and any number of times, and callers must null-check object results.
 */
package unnamed;

import android.location.Location;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Location service that does nothing and returns empty or null results.
 */
public class NoOpLocationService implements LocationService {
    @Override
    public List<SCTXTraceLocation> getTraceLocations() {
        // A new list is made on each call, so a caller that adds to it affects no other caller.
        return new ArrayList<>();
    }

    @Override
    public String getAdCode() {
        return "";
    }

    @Override
    public String getCityCode() {
        return "";
    }

    @Override
    public void init() {

    }

    /**
     * The callback is not stored, so it never receives a location, and the matching remove and
     * unregister calls have nothing to undo.
     */
    @Override
    public void addLocationListener(LocationCallback locationCallback) {

    }

    @Override
    public void setTraceListener(LocationOptions locationOptions) {

    }

    /**
     * Gives null for any coordinates, including out-of-range ones.
     */
    @Override
    public RegeocodeAddress regeocode(double lat, double lng) {
        return null;
    }

    @Override
    public void removeLocationListener(LocationCallback locationCallback) {

    }

    @Override
    public LocationOptions getNaviInfo() {
        return null;
    }

    @Override
    public JsFunctionCallback getJsCallback() {
        // Stays null even after setJsCallback, because that method keeps nothing.
        return null;
    }
    @Override
    public @Nullable Location getLastLocation(boolean queryDeviceInfo) {
        return null;
    }
    @Override
    public void unregisterListener(LocationCallback callback) {

    }

    @Override
    public String getCityName() {
        return "";
    }

    @Override
    public @Nullable LocationHolder getSearchConfig(int searchType) {
        return null;
    }

    @Override
    public void clearCache() {

    }

    @Override
    public @Nullable LocationState getTraceRecorder() {
        return null;
    }

    @Override
    public void setMockEnabled(boolean enabled) {

    }

    @Override
    public LocationState getTraceSession() {
        return null;
    }

    @Override
    public void setLocationMode(AMapLocationClientOption.AMapLocationMode mode) {

    }

    @Override
    public void pauseLocation() {

    }

    @Override
    public @Nullable RegeocodeAddress getLastAddress(boolean expectedCned) {
        return null;
    }

    @Override
    public void setJsCallback(JsFunctionCallback jsCallback) {

    }

    @Override
    public void addNaviListener(LocationCallback locationCallback) {

    }

    @Override
    public @Nullable Location getCurrentLocation(boolean queryDeviceInfo) {
        return null;
    }

    @Override
    public String getProvider() {
        return "";
    }

    @Override
    public void removeNaviListener(LocationCallback callback) {

    }

    @Override
    public String getLocationTag() {
        return "";
    }

    @Override
    public @Nullable RegeocodeAddress reverseGeocode(boolean useGcj02, LatLonPoint point) {
        return null;
    }

    @Override
    public @Nullable PoiResult searchPoi(String keyword, String city, int pageNumber) {
        return null;
    }

    /**
     * False for any key, null included.
     */
    @Override
    public boolean isSupported(String apiKey) {
        return false;
    }

    @Override
    public void addRawListener(LocationCallback locationCallback) {

    }

    @Override
    public void release() {

    }

    /**
     * Starts nothing, so getCurrentLocation and getLastLocation keep returning null afterward.
     */
    @Override
    public void startLocation() {

    }

    @Override
    public void stopLocation() {

    }

    /**
     * Like stopLocation and pauseLocation, it has no effect whether or not anything was started.
     */
    @Override
    public void stopNavi() {

    }
}
