// Stand-in for the vendor statistics SDK's configuration.
package com.oplus.statistics;

public class OTrackConfig {
    private OTrackConfig() {
    }

    public static class Builder {
        public OTrackConfig build() {
            return new OTrackConfig();
        }
    }
}
