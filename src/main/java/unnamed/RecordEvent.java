package unnamed;

/**
 * A record request handed to the remote record service.
 */
public class RecordEvent {
    public final RecordRequest request;

    public RecordEvent(RecordRequest request) {
        this.request = request;
    }
}
