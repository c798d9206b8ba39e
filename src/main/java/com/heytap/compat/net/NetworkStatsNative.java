/*
 * Wraps a snapshot of network statistics so callers can read the total bytes, the row count and
 * per-row rx/tx bytes without knowing the platform release. Each call checks the release in the
 * order R, Q, P. R and P read the platform NetworkStats and NetworkStats.Entry, Q goes through
 * NetworkStatsWrapper and its EntryWrapper, and any other release throws
 * UnSupportedApiVersionException. An EntryNative holds whichever entry type its getValues call
 * produced.
 */
package com.heytap.compat.net;

import android.net.NetworkStats;

import com.calvofen.inner.net.NetworkStatsWrapper;
import com.heytap.compat.annotation.Grey;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;
import com.heytap.compat.utils.util.VersionUtils;

import lombok.SneakyThrows;

public class NetworkStatsNative {

    /**
     * Only one of these two is set, by whichever constructor ran, and the other stays null. The
     * constructor used must therefore match the release the methods dispatch on.
     */
    private NetworkStats mNetworkStats;
    private NetworkStatsWrapper mNetworkStatsWrapper;

    NetworkStatsNative(NetworkStatsWrapper networkStatsWrapper) {
        mNetworkStatsWrapper = networkStatsWrapper;
    }

    NetworkStatsNative(NetworkStats networkStats) {
        mNetworkStats = networkStats;
    }

    @Grey
    @SneakyThrows
    public long getTotalBytes() {
        if (VersionUtils.isR()) {
            return mNetworkStats.getTotalBytes();
        } else if (VersionUtils.isQ()) {
            return mNetworkStatsWrapper.getTotalBytes();
        } else if (VersionUtils.isP()) {
            return mNetworkStats.getTotalBytes();
        }

        throw new UnSupportedApiVersionException();
    }

    @Grey
    @SneakyThrows
    public int size() {
        if (VersionUtils.isR()) {
            return mNetworkStats.size();
        } else if (VersionUtils.isQ()) {
            return mNetworkStatsWrapper.size();
        } else if (VersionUtils.isP()) {
            return mNetworkStats.size();
        }

        throw new UnSupportedApiVersionException();
    }

    @Grey
    @SneakyThrows
    public EntryNative getValues(int position, EntryNative recycle) {
        if (VersionUtils.isR()) {
            NetworkStats.Entry entry = mNetworkStats.getValues(position,
                    (recycle != null ? recycle.mEntry : null));
            return new EntryNative(entry);
        } else if (VersionUtils.isQ()) {
            NetworkStatsWrapper.EntryWrapper entryWrapper = mNetworkStatsWrapper.getValues(position,
                    (recycle != null ? recycle.mEntryWrapper : null));
            return new EntryNative(entryWrapper);
        } else if (VersionUtils.isP()) {
            NetworkStats.Entry entry = mNetworkStats.getValues(position,
                    (recycle != null ? recycle.mEntry : null));
            return new EntryNative(entry);
        }

        throw new UnSupportedApiVersionException();
    }

    public static class EntryNative {

        /**
         * Same rule as the outer class: only the field matching the release is set.
         */
        private NetworkStats.Entry mEntry;
        private NetworkStatsWrapper.EntryWrapper mEntryWrapper;

        private EntryNative(NetworkStatsWrapper.EntryWrapper entryWrapper) {
            mEntryWrapper = entryWrapper;
        }

        private EntryNative(NetworkStats.Entry entry) {
            mEntry = entry;
        }

        @Grey
        @SneakyThrows
        public long getRxBytes() {
            if (VersionUtils.isR()) {
                return mEntry.rxBytes;
            } else if (VersionUtils.isQ()) {
                return mEntryWrapper.getRxBytes();
            } else if (VersionUtils.isP()) {
                return mEntry.rxBytes;
            }

            throw new UnSupportedApiVersionException();
        }

        @Grey
        @SneakyThrows
        public long getTxBytes() {
            if (VersionUtils.isR()) {
                return mEntry.txBytes;
            } else if (VersionUtils.isQ()) {
                return mEntryWrapper.getTxBytes();
            } else if (VersionUtils.isP()) {
                return mEntry.txBytes;
            }
            throw new UnSupportedApiVersionException();
        }
    }

}
