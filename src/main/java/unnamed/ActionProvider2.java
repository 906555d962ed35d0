/*
 * Bundles six collaborators (ad info, host, record controller, audio, risk and a configuration
 * response) into one holder that is filled only through its nested Builder and read through
 * getters. Callers set whichever values they have on a Builder, in any order, and call build() to
 * get a new holder with those references copied in. Any value that was never set stays null. The
 * holder has no setters, so its fields change only inside build().
 */
package unnamed;

public class ActionProvider2 {
    private AdInfoProvider adInfoProvider;
    private CroHost croHost;
    private RecordController recordController;
    private AudioProvider audioProvider;
    private RiskProvider riskProvider;
    private CroConfigResponse croConfigResponse;

    public AdInfoProvider getAdInfoProvider() {
        return adInfoProvider;
    }

    public CroConfigResponse getCroConfigResponse() {
        return croConfigResponse;
    }

    public AudioProvider getAudioProvider() {
        return audioProvider;
    }

    public CroHost getCroHost() {
        return croHost;
    }

    public RiskProvider getRiskProvider() {
        return riskProvider;
    }

    public RecordController getRecordController() {
        return recordController;
    }

    /**
     * Each setter returns the same Builder so calls can be chained, and setting a value twice
     * keeps the last one.
     */
    public static class Builder {
        private AdInfoProvider adInfoProvider;
        private CroHost croHost;
        private RecordController recordController;
        private AudioProvider audioProvider;
        private RiskProvider riskProvider;
        private CroConfigResponse croConfigResponse;

        public Builder setCroConfigResponse(CroConfigResponse value) {
            this.croConfigResponse = value;
            return this;
        }

        public Builder setAudioProvider(AudioProvider value) {
            this.audioProvider = value;
            return this;
        }

        public Builder setAdInfoProvider(AdInfoProvider value) {
            this.adInfoProvider = value;
            return this;
        }

        public Builder setCroHost(CroHost value) {
            this.croHost = value;
            return this;
        }

        public Builder setRiskProvider(RiskProvider value) {
            this.riskProvider = value;
            return this;
        }

        public Builder setRecordController(RecordController value) {
            this.recordController = value;
            return this;
        }

        /**
         * Each call creates a fresh holder, so one Builder can produce several holders that refer
         * to the same collaborator objects.
         */
        public ActionProvider2 build() {
            ActionProvider2 provider = new ActionProvider2();
            provider.croConfigResponse = croConfigResponse;
            provider.audioProvider = audioProvider;
            provider.adInfoProvider = adInfoProvider;
            provider.croHost = croHost;
            provider.riskProvider = riskProvider;
            provider.recordController = recordController;
            return provider;
        }
    }
}
