/*
 * Gives the map setup steps one entry point for the map of a MapViewController. Each method
 * fetches the controller's AMap anew through getAMap and passes the setting or listener straight
 * to it, so this class keeps no state of its own beyond the controller it was built with.
 */
package unnamed;

import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;

/**
 * Sets up the map of a MapViewController: its UI settings, traffic layer and listeners.
 */
public class MapSetup {
    public final MapViewController mapController;

    public MapSetup(MapViewController mapController) {
        this.mapController = mapController;
    }

    public MapViewController getMapController() {
        return mapController;
    }

    public UiSettings getUiSettings() {
        return mapController.getAMap().getUiSettings();
    }

    public void setTrafficEnabled(boolean enabled) {
        mapController.getAMap().setTrafficEnabled(enabled);
    }

    public void setOnMapLoadedListener(AMap.OnMapLoadedListener listener) {
        mapController.getAMap().setOnMapLoadedListener(listener);
    }

    public void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        mapController.getAMap().setOnMarkerClickListener(listener);
    }
}
