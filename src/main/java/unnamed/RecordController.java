package unnamed;

/**
 * The in-car recording as the CRO module hears it: a listener told of record start (onError, with
 * the order id) and record stop (onSuccess), and consumers of the recorded PCM.
 */
public interface RecordController {
    void addRecordListener(MapCallback listener);

    void addPcmConsumer(PcmConsumer consumer);
}
