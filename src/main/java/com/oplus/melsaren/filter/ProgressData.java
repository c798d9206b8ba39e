/*
 * Holds a mutable pair of counts, completed and maximum, set through the constructor or setters;
 * no bounds are checked, so completed may exceed maximum or be negative.
 */
package com.oplus.melsaren.filter;

public class ProgressData {
    private int mCompletedCount;

    private int mMaxCount;

    public ProgressData(final int completedCount, final int maxCount) {
        setCompletedCount(completedCount);
        setMaxCount(maxCount);
    }

    public int getCompletedCount() {
        return mCompletedCount;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public void setCompletedCount(final int completedCount) {
        mCompletedCount = completedCount;
    }

    public void setMaxCount(final int maxCount) {
        mMaxCount = maxCount;
    }
}
