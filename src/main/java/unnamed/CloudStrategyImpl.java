/*
 * Supplies the native cloud-strategy interface with a JSON strategy string and a network status
 * code. The constructor replaces the built-in default JSON only when it is given a non-empty
 * string, so null or "" keep the default. The network status is worked out on every call by asking
 * the NativeBridge from ServiceLocator for its network type.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.jni.alc.inter.IALCCloudStrategy;

/**
 * 云策略实现类
 */
public class CloudStrategyImpl implements IALCCloudStrategy {

    /**
     * Default strategy returned when the constructor receives null or an empty string; the text is
     * handed over as is and is not parsed here.
     */
    public String cloudStrategyJson = "{\n" +
            "  \"records\": {\n" +
            "    \"e\": {\n" +
            "      \"size\": 102400000,\n" +
            "      \"timing\": 7,\n" +
            "      \"groups\": \"paas.main\",\n" +
            "      \"network\": 1\n" +
            "    },\n" +
            "    \"f\": {\n" +
            "      \"size\": 102400000,\n" +
            "      \"timing\": 6,\n" +
            "      \"groups\": \"paas.main\",\n" +
            "      \"network\": 1\n" +
            "    },\n" +
            "    \"w\": {\n" +
            "      \"size\": 51200000,\n" +
            "      \"timing\": 6,\n" +
            "      \"groups\": \"paas.main\",\n" +
            "      \"network\": 1\n" +
            "    },\n" +
            "    \"i\": {\n" +
            "      \"size\": 51200000,\n" +
            "      \"timing\": 6,\n" +
            "      \"groups\": \"paas.main\",\n" +
            "      \"network\": 1\n" +
            "    }\n" +
            "  },\n" +
            "  \"storge\": \"i,w,e,f\"\n" +
            "}\n";

    public CloudStrategyImpl(String jsonCloudStrategy) {
        if (!TextUtils.isEmpty(jsonCloudStrategy)) {
            cloudStrategyJson = jsonCloudStrategy;
        }
    }

    /**
     * 云策略JSON
     */
    @Override
    public String cloudStrategy() {
        return cloudStrategyJson;
    }

    /**
     * 当前手机网络状态
     * 网络类型不为0时返回2，否则返回1
     */
    @Override
    public int currentNetworkStatus() {
        NativeBridge nativeBridge = ServiceLocator.getService(NativeBridge.class);
        // A network type of 0 maps to 1, and any other type, for example 3, maps to 2.
        return nativeBridge.getNetworkType() != 0 ? 2 : 1;
    }
}
