package unnamed;

/**
 * The in-page video recorder's listener: recording started, and finished into the file at path.
 */
public interface RecordListener {
    void onStart();

    void onFinish(String path);
}
