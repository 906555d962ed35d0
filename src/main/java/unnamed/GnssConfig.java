package unnamed;

/**
 * One collector of the gatherer: its type (LocationGatherer.getCollector) and how many readings it
 * keeps.
 */
public class GnssConfig {
    public int type;
    public int bufferSize;

    public GnssConfig(int type, int bufferSize) {
        this.type = type;
        this.bufferSize = bufferSize;
    }
}
