// Stand-in for the account network library's per-base-URL host table (region -> host, refresh interval, last fetch time).
package hostconfig;

import java.util.Map;

public class HostConfig {
    private static final String DEFAULT_KEY = "default";
    private final Map<String, String> hosts;
    private final long refreshInterval;
    private final long preSuccessTime;

    public HostConfig(Map<String, String> hosts, long refreshInterval, long preSuccessTime) {
        this.hosts = hosts;
        this.refreshInterval = refreshInterval;
        this.preSuccessTime = preSuccessTime;
    }

    public String getHostByRegion(String region) {
        return hosts.get(region);
    }

    public String getHostByRegionWithDefault(String region, String defaultRegion) {
        String host = hosts.get(region);
        return host != null ? host : hosts.get(defaultRegion);
    }

    public String getDefaultHost() {
        return hosts.get(DEFAULT_KEY);
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public long getPreSuccessTime() {
        return preSuccessTime;
    }
}
