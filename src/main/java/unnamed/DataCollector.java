package unnamed;

import com.alibaba.security.ccrc.service.CcrcContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The CRO module's data provider to the risk SDK: keeps the latest data by type and the frames fed
 * by the host (at most 100), hands them to the SDK as JSON, and passes the SDK's device switch to
 * its callback.
 */
public class DataCollector implements CcrcContext.DataProvider {
    public static final int MAX_FRAMES = 100;

    public interface ConfigCallback {
        void onConfigResponse(boolean isEnable);
    }

    private final ConfigCallback callback;
    private JSONObject data = new JSONObject();
    private final List<ShareRequest> frames = new ArrayList<>();

    public DataCollector(ConfigCallback callback) {
        this.callback = callback;
    }

    public synchronized void feedData(ShareRequest request) {
        if (request == null || request.type == null) {
            return;
        }
        try {
            data.put(request.type, request.data);
        } catch (Exception ignored) {
        }
    }

    public synchronized void feedDataFrame(ShareRequest request) {
        if (request == null) {
            return;
        }
        if (frames.size() >= MAX_FRAMES) {
            frames.remove(0);
        }
        frames.add(request);
    }

    public synchronized void clear() {
        frames.clear();
        data = new JSONObject();
    }

    @Override
    public void onDeviceConfig(boolean enable) {
        callback.onConfigResponse(enable);
    }

    @Override
    public synchronized String getData() {
        try {
            JSONArray list = new JSONArray();
            for (ShareRequest frame : frames) {
                list.put(new JSONObject().put("type", frame.type).put("data", frame.data).put("ts", frame.timestamp));
            }
            return new JSONObject().put("data", new JSONObject(data.toString())).put("frames", list).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
