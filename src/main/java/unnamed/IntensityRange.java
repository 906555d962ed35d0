package unnamed;

/**
 * The heat-map intensity range the script set for a group (MapOverlayManager).
 */
public class IntensityRange {
    public double minimum;
    public double maximum;

    public IntensityRange(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }
}
