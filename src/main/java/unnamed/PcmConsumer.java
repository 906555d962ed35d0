package unnamed;

import com.alibaba.security.wukong.model.CCRCRiskSample;

import java.util.Arrays;

/**
 * The CRO module's consumer of recorded PCM: between record start and stop, each frame goes to
 * CroManager.detect for the order being recorded, as a copy (the recorder reuses its buffer).
 */
public class PcmConsumer implements MapCallback, SampleConsumer {
    private volatile String orderId;

    public void onPcm(short[] pcm, int count) {
        String current = orderId;
        if (current == null) {
            return;
        }
        CroManager.getInstance().detect(current, new CCRCRiskSample(Arrays.copyOf(pcm, count), System.currentTimeMillis()));
    }

    @Override
    public void consume(short[] gains, int numGains) {
        onPcm(gains, numGains);
    }

    /**
     * Record start.
     */
    @Override
    public void onError(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Record stop.
     */
    @Override
    public void onSuccess(String orderId) {
        this.orderId = null;
    }
}
