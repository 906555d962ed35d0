// Stands in for the CCRC risk SDK's service. No risk engine runs: activation succeeds once the
// context is initialised and the service prepared (answered on a thread of its own, as the SDK
// does), and detection answers each sample as not risky.
package com.alibaba.security.ccrc.service;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.interfaces.OnCcrcCallback;
import com.alibaba.security.ccrc.model.InitResult;
import com.alibaba.security.wukong.model.CCRCRiskSample;

import java.util.HashMap;
import java.util.Map;

public class CcrcService {
    private static final Map<String, CcrcService> SERVICES = new HashMap<>();

    public final String name;
    private volatile boolean prepared;
    private volatile boolean encrypt = true;
    private volatile Config config;
    private volatile OnCcrcCallback callback;

    private CcrcService(String name) {
        this.name = name;
    }

    public static synchronized CcrcService getService(String name) {
        CcrcService service = SERVICES.get(name);
        if (service == null) {
            service = new CcrcService(name);
            SERVICES.put(name, service);
        }
        return service;
    }

    public void enableRiskEncrypt(boolean enable) {
        encrypt = enable;
    }

    public void prepare() {
        prepared = true;
    }

    public boolean isActivate() {
        return config != null;
    }

    public void activate(final Config config, final OnCcrcCallback callback) {
        final boolean ready = prepared && CcrcContext.isInited();
        final InitState state = !ready ? InitState.INIT_FAILED : isActivate() ? InitState.INITED : InitState.INIT_SUCCESS;
        if (ready) {
            this.config = config;
            this.callback = callback;
        }
        new Thread(() -> callback.onInit(state, new InitResult(ready ? 0 : -1, ready ? "pid " + config.pid : "not prepared")), "ccrc-init").start();
    }

    public void deActivate() {
        config = null;
        callback = null;
    }

    public void detect(CCRCRiskSample sample) {
        Config active = config;
        OnCcrcCallback listener = callback;
        if (active == null || listener == null || sample == null) {
            return;
        }
        listener.onDetectResult(new CcrcDetectResult(active.pid, sample.size(), false));
    }

    public static class Config {
        public final String pid;

        Config(String pid) {
            this.pid = pid;
        }

        public static class Builder {
            private String pid;

            public Builder setPid(String pid) {
                this.pid = pid;
                return this;
            }

            public Config build() {
                return new Config(pid);
            }
        }
    }
}
