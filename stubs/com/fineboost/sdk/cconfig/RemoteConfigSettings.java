// Stand-in for the fineboost remote-config SDK's settings (the maker's SDK, not used): whether fetched values activate at once.
package com.fineboost.sdk.cconfig;

public class RemoteConfigSettings {
    final boolean autoUpdate;

    private RemoteConfigSettings(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public static class Builder {
        private boolean autoUpdate = true;

        public Builder setAutoUpdateModeEnabled(boolean enabled) {
            autoUpdate = enabled;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(autoUpdate);
        }
    }
}
