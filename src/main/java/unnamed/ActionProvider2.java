package unnamed;

/**
 * Holds six providers that can only be set through Builder. Any provider left unset stays null, so
 * each getter may return null.
 */
public class ActionProvider2 {
    private AdInfoProvider adInfoProvider;
    private UserInfoProvider userInfoProvider;
    private LocationInfoProvider locationInfoProvider;
    private PageProvider pageProvider;
    private PermissionProvider permissionProvider;
    private ReportProvider reportProvider;

    public AdInfoProvider getAdInfoProvider() {
        return adInfoProvider;
    }

    public ReportProvider getReportProvider() {
        return reportProvider;
    }

    public PageProvider getPageProvider() {
        return pageProvider;
    }

    public UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public PermissionProvider getPermissionProvider() {
        return permissionProvider;
    }

    public LocationInfoProvider getLocationInfoProvider() {
        return locationInfoProvider;
    }

    /**
     * Each setter returns this so calls can be chained, and null is accepted. The builder can be
     * reused after build.
     */
    public static class Builder {
        private AdInfoProvider adInfoProvider;
        private UserInfoProvider userInfoProvider;
        private LocationInfoProvider locationInfoProvider;
        private PageProvider pageProvider;
        private PermissionProvider permissionProvider;
        private ReportProvider reportProvider;

        public Builder setReportProvider(ReportProvider value) {
            this.reportProvider = value;
            return this;
        }

        public Builder setPageProvider(PageProvider value) {
            this.pageProvider = value;
            return this;
        }

        public Builder setAdInfoProvider(AdInfoProvider value) {
            this.adInfoProvider = value;
            return this;
        }

        public Builder setUserInfoProvider(UserInfoProvider value) {
            this.userInfoProvider = value;
            return this;
        }

        public Builder setPermissionProvider(PermissionProvider value) {
            this.permissionProvider = value;
            return this;
        }

        public Builder setLocationInfoProvider(LocationInfoProvider value) {
            this.locationInfoProvider = value;
            return this;
        }

        /**
         * Copies the references the builder holds right now. Later setter calls do not affect
         * instances that were already built.
         */
        public ActionProvider2 build() {
            ActionProvider2 provider = new ActionProvider2();
            provider.reportProvider = reportProvider;
            provider.pageProvider = pageProvider;
            provider.adInfoProvider = adInfoProvider;
            provider.userInfoProvider = userInfoProvider;
            provider.permissionProvider = permissionProvider;
            provider.locationInfoProvider = locationInfoProvider;
            return provider;
        }
    }
}
