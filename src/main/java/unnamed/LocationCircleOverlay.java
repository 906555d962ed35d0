/*
 * Shows the device location on an AMap as a centred marker plus two concentric circles, with the
 * outer circle pulsing. A Timer thread runs PulseTask every 30 ms, growing the outer circle from
 * its base radius toward three times that over two seconds and then restarting. pulseStartTime is
 * the shared clock that this thread reads and resets. onLocationChanged moves the marker and
 * circles without rebuilding them, while showAt and clearCircles tear down and recreate the
 * circles and the timer.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.minimap.common.R;

import java.util.Timer;
import java.util.TimerTask;

public class LocationCircleOverlay implements LocationCallback {

    public final Interpolator interpolator = new LinearInterpolator();
    public AMap map;
    public Marker locationMarker;
    public LatLng center;
    public MapOverlayHelper markerHelper;
    /**
     * Initial radius for both circles; PulseTask later reads it back from the outer circle as its
     * base radius.
     */
    public float radius = 150;
    public Circle innerCircle;
    public Circle outerCircle;
    public CircleOptions outerCircleOptions;
    public CircleOptions innerCircleOptions;
    public Timer timer;
    /**
     * Volatile because the Timer thread reads and rewrites it while another thread may reset it.
     */
    public volatile long pulseStartTime;
    public TimerTask pulseTask;

    public LocationCircleOverlay(@NonNull Context context, AMap map) {
        this.map = map;
        markerHelper = new MapOverlayHelper(context.getApplicationContext());
    }

    /**
     * These static accessors let PulseTask reach the shared interpolator and clock.
     */
    public static Interpolator getInterpolator(LocationCircleOverlay overlay) {
        return overlay.interpolator;
    }

    public static long setPulseStartTime(LocationCircleOverlay overlay, long time) {
        overlay.pulseStartTime = time;
        return time;
    }

    public static long getPulseStartTime(LocationCircleOverlay overlay) {
        return overlay.pulseStartTime;
    }

    /**
     * Restarts the pulse from its base radius.
     */
    public void setPulseStartTimeNow() {
        setPulseStartTime(this, SystemClock.uptimeMillis());
    }

    public final Marker createLocationMarker(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(RouteMapUtils.loadScaledBitmap(R.drawable.navi_map_gps_locked, 48, 48)));
        // Anchors the 48x48 icon at its centre so it sits exactly on the coordinate.
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(latLng);
        Marker marker = map.addMarker(markerOptions);
        marker.setTitle("mylocation");
        return marker;
    }

    /**
     * Reuses the existing marker while it is still on the map, only unhiding it; otherwise a new
     * one is built at the last known location. Either way the z-index is applied, and the helper
     * is pointed at this marker and started.
     */
    public void showLocationMarker(int zIndex) {
        Location loc = ServiceLocator.getService(LocationProvider.class)
                .getLastLocation(true);
        if (locationMarker == null || locationMarker.isRemoved()) {
            locationMarker = createLocationMarker(new LatLng(
                    loc.getLatitude(), loc.getLongitude()));
        } else {
            if (!locationMarker.isVisible()) {
                locationMarker.setVisible(true);
            }
        }
        locationMarker.setZIndex(zIndex);
        if (markerHelper != null) {
            markerHelper.setMarker(locationMarker);
            markerHelper.start();
        }
    }

    /**
     * Hides rather than removes the marker, so showLocationMarker can reuse it.
     */
    public void hideLocationMarker() {
        if (locationMarker != null) {
            locationMarker.setVisible(false);
        }
        if (markerHelper != null) {
            markerHelper.stop();
        }
    }

    /**
     * Creates a new Timer on each call, so callers must clear any earlier one first, as showAt
     * does via clearCircles. The first tick runs at once and then repeats every 30 ms, with a 1000
     * ms pulse period.
     */
    public void startPulse(Circle circle) {
        timer = new Timer();
        pulseStartTime = SystemClock.uptimeMillis();
        pulseTask = new PulseTask(circle, 1000);
        timer.schedule(pulseTask, 0, 30);
    }

    public void stopTracking() {
        if (markerHelper != null) {
            markerHelper.stop();
        }
    }

    /**
     * 在指定位置显示脉冲范围
     * @param lat 纬度
     * @param lon 经度
     */
    public final void showAt(double lat, double lon) {
        // Clearing nulls both option objects and both circles, so the checks below always rebuild
        // them at the new centre.
        clearCircles();
        center = new LatLng(lat, lon);

        //中心圆
        if (innerCircleOptions == null) {
            innerCircleOptions = new CircleOptions().center(center).
                    fillColor(Color.parseColor("#4D3D98FF")).radius(radius).
                    strokeColor(Color.argb(0, 0, 0, 0)).strokeWidth(0);
        }

        //外圈圆
        if (outerCircleOptions == null) {
            outerCircleOptions = new CircleOptions().center(center).
                    fillColor(Color.parseColor("#333D98FF")).radius(radius).
                    strokeColor(Color.argb(0, 0, 0, 0)).strokeWidth(0);
        }

        if (innerCircle == null) {
            innerCircle = map.addCircle(innerCircleOptions);
        }
        if (outerCircle == null) {
            outerCircle = map.addCircle(outerCircleOptions);
        }
        // Only the outer circle pulses; the inner one stays at the fixed radius.
        startPulse(outerCircle);
    }

    /**
     * Cancels the task before the timer so it is not scheduled again. A failing timer cancel is
     * logged, and the circles are still removed afterwards.
     */
    public void clearCircles() {
        if (pulseTask != null) {
            pulseTask.cancel();
            pulseTask = null;
        }
        try{
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Throwable t) {
            ErrorLogger.log(t);
        }
        if (outerCircle != null) {
            outerCircle.remove();
            outerCircle = null;
        }
        if (innerCircle != null) {
            innerCircle.remove();
            innerCircle = null;
        }
        innerCircleOptions = null;
        outerCircleOptions = null;
    }

    public void startTracking() {
        if (markerHelper != null) {
            markerHelper.start();
        }
    }

    public void destroy() {

        // Stopped and nulled first so later start, stop and show calls skip the helper.
        if (markerHelper != null) {
            markerHelper.stop();
        }
        markerHelper = null;

        if (locationMarker != null) {
            locationMarker.destroy();
            locationMarker = null;
        }
        // Clearing last also stops the pulse timer and removes both circles.
        clearCircles();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null locations are ignored. The circles move but keep their current radius, and the
        // pulse carries on.
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (locationMarker != null) {
                locationMarker.setPosition(latLng);
            }
            if (innerCircle != null) {
                innerCircle.setCenter(latLng);
            }
            if (outerCircle != null) {
                outerCircle.setCenter(latLng);
            }
        }
    }
    /**
     * Uses the provider's last known location as the centre of the pulse.
     */
    public void showCurrentLocation() {
        Location loc = ServiceLocator.getService(LocationProvider.class)
                .getLastLocation(true);
        showAt(loc.getLatitude(), loc.getLongitude());
    }

    /**
     * Runs on the Timer thread and touches only its own circle and the overlay's clock.
     */
    public class PulseTask extends TimerTask {

        public Circle circle;
        public double baseRadius;
        public long period = 1000;

        public PulseTask(Circle circle, long time) {
            this.circle = circle;
            // Captured once, so radius changes made later by this task never compound.
            this.baseRadius = circle.getRadius();

            // A non-positive period falls back to 1000 ms.
            if (time > 0)
                period = time;
        }

        @Override
        public void run() {
            try {
                long currentTime = SystemClock.uptimeMillis();
                long elapsedTime = currentTime - getPulseStartTime(LocationCircleOverlay.this);
                // LinearInterpolator returns its input unchanged. With base 150 and period 1000,
                // 500 ms elapsed gives factor 0.5 and radius 225, and 2000 ms gives 450.
                float input = (float) elapsedTime / (float) period;
                float factor = getInterpolator(LocationCircleOverlay.this).getInterpolation(input);

                double radius = (1 + factor) * baseRadius;
                circle.setRadius(radius);

                // The reset happens after drawing, so the tick past two periods draws just over
                // three times the base. The next tick then starts again from the base.
                if (input > 2.0) {
                    setPulseStartTime(LocationCircleOverlay.this, SystemClock.uptimeMillis());
                }
            } catch (Throwable t) {
                ErrorLogger.log(t);
            }

        }
    }
}
