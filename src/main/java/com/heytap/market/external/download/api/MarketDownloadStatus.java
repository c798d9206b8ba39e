/*
 * Defines the download and install states reported for a market app, each tied to an integer code.
 * fromCode turns a raw code back into a state and falls back to UNINITIALIZED for any code it does
 * not list, while getIndex gives the code for a state. Gson reads and writes these states by the
 * strings in their SerializedName annotations, which equal the constant names, not by their codes.
 */
package com.heytap.market.external.download.api;

import com.google.gson.annotations.SerializedName;

public enum MarketDownloadStatus {
    @SerializedName("UNINITIALIZED")
    UNINITIALIZED(-1),
    @SerializedName("STARTED")
    STARTED(0),
    @SerializedName("PREPARE")
    PREPARE(1),
    @SerializedName("PAUSED")
    PAUSED(2),
    @SerializedName("FINISHED")
    FINISHED(3),
    @SerializedName("INSTALLING")
    INSTALLING(4),
    @SerializedName("INSTALLED")
    INSTALLED(5),
    @SerializedName("FAILED")
    FAILED(8),
    @SerializedName("UPDATE")
    UPDATE(11),
    @SerializedName("RESERVED")
    RESERVED(12);
    
    /**
     * Wire code for the state, not the ordinal: the codes have gaps (6, 7, 9 and 10 are unused)
     * and UNINITIALIZED is -1.
     */
    private int index;
    
    MarketDownloadStatus(int index) {
        this.index = index;
    }
    
    /**
     * Builds a new array on each call, so a caller may change the returned array without affecting
     * any other caller.
     */
    public static MarketDownloadStatus[] getAll() {
        return new MarketDownloadStatus[]{UNINITIALIZED, STARTED, PREPARE, PAUSED, FINISHED, INSTALLING, INSTALLED, FAILED, UPDATE, RESERVED};
    }
    
    /**
     * Only the nine listed codes map to their own state; any other code, such as 7 or 100, and
     * also -1 itself, returns UNINITIALIZED.
     */
    public static MarketDownloadStatus fromCode(int code) {
        switch (code) {
            case 0:
                return MarketDownloadStatus.STARTED;
            case 1:
                return MarketDownloadStatus.PREPARE;
            case 2:
                return MarketDownloadStatus.PAUSED;
            case 3:
                return MarketDownloadStatus.FINISHED;
            case 4:
                return MarketDownloadStatus.INSTALLING;
            case 5:
                return MarketDownloadStatus.INSTALLED;
            case 8:
                return MarketDownloadStatus.FAILED;
            case 11:
                return MarketDownloadStatus.UPDATE;
            case 12:
                return MarketDownloadStatus.RESERVED;
            default:
                return MarketDownloadStatus.UNINITIALIZED;
        }
    }
    
    public int getIndex() {
        return index;
    }
    
    @Override
    public String toString() {
        // Looks up the constant whose code equals this state's code and returns its name(), so the
        // text always equals name(); only UNINITIALIZED (-1) reaches the default branch.
        switch (index) {
            case 1:
                return MarketDownloadStatus.PREPARE.name();
            case 2:
                return MarketDownloadStatus.PAUSED.name();
            case 3:
                return MarketDownloadStatus.FINISHED.name();
            case 4:
                return MarketDownloadStatus.INSTALLING.name();
            case 5:
                return MarketDownloadStatus.INSTALLED.name();
            case 8:
                return MarketDownloadStatus.FAILED.name();
            case 11:
                return MarketDownloadStatus.UPDATE.name();
            case 12:
                return MarketDownloadStatus.RESERVED.name();
            case 0:
                return MarketDownloadStatus.STARTED.name();
            default:
                return MarketDownloadStatus.UNINITIALIZED.name();
        }
    }
}
