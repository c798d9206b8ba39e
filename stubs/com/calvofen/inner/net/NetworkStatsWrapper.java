// Stand-in for the device OS's NetworkStats wrapper: reads the framework's NetworkStats it holds.
package com.calvofen.inner.net;

import android.net.NetworkStats;

public class NetworkStatsWrapper {
    private final NetworkStats mStats;

    public NetworkStatsWrapper(NetworkStats stats) {
        mStats = stats;
    }

    public long getTotalBytes() {
        return mStats.getTotalBytes();
    }

    public int size() {
        return mStats.size();
    }

    public EntryWrapper getValues(int position, EntryWrapper recycle) {
        return new EntryWrapper(mStats.getValues(position, recycle != null ? recycle.mEntry : null));
    }

    public static class EntryWrapper {
        private final NetworkStats.Entry mEntry;

        EntryWrapper(NetworkStats.Entry entry) {
            mEntry = entry;
        }

        public long getRxBytes() {
            return mEntry.getRxBytes();
        }

        public long getTxBytes() {
            return mEntry.getTxBytes();
        }
    }
}
