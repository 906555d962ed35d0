package unnamed;

/**
 * Told when a gathering trigger's state changes.
 */
public interface SensorTaskCallback {
    void onStateChanged();
}
