/*
 * Wraps a platform NetworkStats object and exposes its total bytes, its entry count and indexed
 * entries. Each entry is wrapped in a nested type that gives received and sent byte counts.
 */
package zendeno;

import android.net.NetworkStats;

public class NetworkStatsSummary {
    public final NetworkStats stats;

    public NetworkStatsSummary(NetworkStats stats) {
        this.stats = stats;
    }

    public long getTotalBytes() {
        return stats.getTotalBytes();
    }

    /**
     * Passing a previous entry lets getValues reuse that entry's object. The new wrapper can then
     * share it with the old one, and the old wrapper's values change too.
     */
    public NetworkStatsEntry getEntry(int i, NetworkStatsEntry recycle) {
        NetworkStats.Entry nativeEntry = stats.getValues(i, recycle == null ? null : NetworkStatsEntry.unwrapEntry(recycle));
        if (nativeEntry == null) {
            return null;
        }
        return new NetworkStatsEntry(nativeEntry);
    }

    public int getEntryCount() {
        return stats.size();
    }

    public static class NetworkStatsEntry {
        public final NetworkStats.Entry entry;

        public NetworkStatsEntry(NetworkStats.Entry entry) {
            this.entry = entry;
        }

        public static NetworkStats.Entry unwrapEntry(NetworkStatsEntry entry) {
            return entry.entry;
        }

        public long getRxBytes() {
            return entry.rxBytes;
        }

        public long getTxBytes() {
            return entry.txBytes;
        }
    }
}
