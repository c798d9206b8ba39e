/*
 * Lists the states of an incremental install, each with an integer code from 1000 to 1005, plus
 * INC_UNINITIALIZED at -1000 as the fallback state. fromCode maps a raw code back to a state and
 * getIndex returns it. Gson uses the SerializedName strings, and INC_FAILED is written and read as
 * "FAILED" rather than as its constant name.
 */
package com.heytap.market.external.download.api;

import com.google.gson.annotations.SerializedName;

public enum MarketIncrementalStatus {
    @SerializedName("INC_UNINITIALIZED")
    INC_UNINITIALIZED(-1000),
    @SerializedName("INC_PREPARE")
    INC_PREPARE(1000),
    @SerializedName("INC_STARTED")
    INC_STARTED(1001),
    @SerializedName("INC_PAUSED")
    INC_PAUSED(1002),
    @SerializedName("INC_FINISHED")
    INC_FINISHED(1003),
    @SerializedName("INC_FULLY_LOADED")
    INC_FULLY_LOADED(1004),
    @SerializedName("FAILED")
    INC_FAILED(1005);
    
    /**
     * Wire code for the state; these codes sit in a 1000-based range and do not overlap any
     * MarketDownloadStatus code.
     */
    private int index;
    
    MarketIncrementalStatus(int index) {
        this.index = index;
    }
    
    /**
     * Builds a new array on each call, so callers may change it freely.
     */
    public static MarketIncrementalStatus[] getAll() {
        return new MarketIncrementalStatus[]{INC_UNINITIALIZED, INC_PREPARE, INC_STARTED, INC_PAUSED, INC_FINISHED, INC_FULLY_LOADED, INC_FAILED};
    }
    
    /**
     * Any code outside 1000 to 1005, for example 3 or -1000, returns INC_UNINITIALIZED.
     */
    public static MarketIncrementalStatus fromCode(int code) {
        switch (code) {
            case 1000:
                return MarketIncrementalStatus.INC_PREPARE;
            case 1001:
                return MarketIncrementalStatus.INC_STARTED;
            case 1002:
                return MarketIncrementalStatus.INC_PAUSED;
            case 1003:
                return MarketIncrementalStatus.INC_FINISHED;
            case 1004:
                return MarketIncrementalStatus.INC_FULLY_LOADED;
            case 1005:
                return MarketIncrementalStatus.INC_FAILED;
            default:
                return MarketIncrementalStatus.INC_UNINITIALIZED;
        }
    }
    
    public int getIndex() {
        return index;
    }
    
    @Override
    public String toString() {
        // Returns the name() of the constant whose code matches, so INC_FAILED prints as
        // "INC_FAILED", not as its JSON name "FAILED".
        switch (index) {
            case 1001:
                return MarketIncrementalStatus.INC_STARTED.name();
            case 1002:
                return MarketIncrementalStatus.INC_PAUSED.name();
            case 1003:
                return MarketIncrementalStatus.INC_FINISHED.name();
            case 1004:
                return MarketIncrementalStatus.INC_FULLY_LOADED.name();
            case 1005:
                return MarketIncrementalStatus.INC_FAILED.name();
            case 1000:
                return MarketIncrementalStatus.INC_PREPARE.name();
            default:
                return MarketIncrementalStatus.INC_UNINITIALIZED.name();
        }
    }
}
