// Stand-in for the vendor responsive-UI library's screen state (fold status, size and orientation).
package com.garberex.responsiveui.config;

import java.util.Objects;

public class UIConfig {
    public enum Status {
        FOLD, UNFOLD, UNKNOWN
    }

    private final Status mStatus;
    private final int mWidthDp;
    private final int mHeightDp;
    private final int mOrientation;

    public UIConfig(Status status, int widthDp, int heightDp, int orientation) {
        mStatus = status;
        mWidthDp = widthDp;
        mHeightDp = heightDp;
        mOrientation = orientation;
    }

    public Status getStatus() {
        return mStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UIConfig)) return false;
        UIConfig other = (UIConfig) o;
        return mStatus == other.mStatus && mWidthDp == other.mWidthDp
                && mHeightDp == other.mHeightDp && mOrientation == other.mOrientation;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mStatus, mWidthDp, mHeightDp, mOrientation);
    }

    @Override
    public String toString() {
        return "UIConfig{status=" + mStatus + ", " + mWidthDp + "x" + mHeightDp + "dp, orientation=" + mOrientation + "}";
    }
}
