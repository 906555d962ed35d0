package unnamed;

import android.widget.RelativeLayout;

/**
 * The Activity that holds the main map: its controller and the view it sits in.
 */
public interface MapHost {
    MapViewController getMapController();

    RelativeLayout getSctxView();
}
