package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.sctx.SCTXNaviViewOptions;

/**
 * The main screen's map (NewMapActivity puts its view in sctx_view): a map view that follows the
 * Activity's lifecycle, with the navigation-view options applied to it. The options' map mode
 * gives the map type: night (3) for NEIGHT, the normal map (1) otherwise.
 */
public class MapViewController {
    public final MapView mapView;
    public SCTXNaviViewOptions options = new SCTXNaviViewOptions();
    public int mode;

    public MapViewController(Activity activity) {
        mapView = new MapView(activity);
    }

    public View getView() {
        return mapView;
    }

    public MapView getMapView() {
        return mapView;
    }

    public AMap getAMap() {
        return mapView.getMap();
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    public void onResume() {
        mapView.onResume();
    }

    /**
     * Called from the page's pause hook (NewMapActivity.onMapPageShown): the map pauses.
     */
    public void onPageResumed() {
        mapView.onPause();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    /**
     * Applies the current options to the map again.
     */
    public void onRefresh() {
        applyOptions();
    }

    /**
     * Called by NewMapActivity.initMapView and by MapModePanel on every option change.
     */
    public void applyViewOptions(NaviViewOptionsWrapper wrapper) {
        options = wrapper.getOptions();
        applyOptions();
    }

    /**
     * The navigation view's display mode; 0 is the plain map.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public final void applyOptions() {
        getAMap().setMapType(options.naviViewMapMode == SCTXNaviViewOptions.NaviViewMapMode.NEIGHT ? 3 : 1);
    }
}
