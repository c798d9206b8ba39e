/*
 * Holds a completed count and a maximum count for one item. FileRestorePlugin builds these with
 * Gson from JSON, so the JSON keys must match the field names mCompletedCount and mMaxCount.
 */
package com.coloros.phoneclone.filter;

public class ProgressData {
    private int mCompletedCount;
    private int mMaxCount;

    public ProgressData(int completedCount, int maxCount) {
        setCompletedCount(completedCount);
        setMaxCount(maxCount);
    }

    public int getCompletedCount() {
        return mCompletedCount;
    }

    public void setCompletedCount(int completedCount) {
        mCompletedCount = completedCount;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }
}
