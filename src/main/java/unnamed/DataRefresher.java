package unnamed;

/**
 * Refreshes the device state the pages read, each time the main screen resumes.
 */
public interface DataRefresher {
    void refresh();
}
