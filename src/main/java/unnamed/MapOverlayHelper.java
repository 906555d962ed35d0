/*
 * Ties sensor updates to one marker. start registers for rotation-vector events, each event turns
 * the vector into an azimuth in degrees, and stop unregisters. The marker can be swapped or
 * cleared at any time, and events that arrive with no marker are ignored.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.model.Marker;

/**
 * Turns the location marker (LocationCircleOverlay) with the device's heading: while started it
 * listens to the rotation-vector sensor and sets the marker's rotation from the azimuth.
 */
public class MapOverlayHelper implements SensorEventListener {
    public final SensorManager sensorManager;
    public final Sensor sensor;
    public Marker marker;
    public boolean started;
    public final float[] rotation = new float[9];
    public final float[] orientation = new float[3];

    public MapOverlayHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the service or the sensor is missing, which makes start do nothing.
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void start() {
        if (!started && sensor != null) {
            // Stores the registration result, so a refused registration leaves started false and a
            // later start can retry.
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (started) {
            sensorManager.unregisterListener(this, sensor);
            started = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (marker == null) {
            return;
        }
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // getOrientation gives the azimuth in radians within -π to π, so the degrees fall in -180
        // to 180. -90 gives (360 + 90) % 360 = 90, and 90 gives 270.
        float azimuth = (float) Math.toDegrees(orientation[0]);
        // The marker turns counter-clockwise, the azimuth clockwise from north.
        marker.setRotateAngle((360 - azimuth) % 360);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
