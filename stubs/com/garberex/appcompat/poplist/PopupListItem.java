// Stand-in for the vendor widget library's popup list row (title, checked, enabled).
package com.garberex.appcompat.poplist;

public class PopupListItem {
    private final String mTitle;
    private final boolean mIsChecked;
    private final boolean mIsEnable;

    PopupListItem(String title, boolean isChecked, boolean isEnable) {
        mTitle = title;
        mIsChecked = isChecked;
        mIsEnable = isEnable;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public static class Builder {
        private String mTitle;
        private boolean mIsChecked;
        private boolean mIsEnable = true;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setIsChecked(boolean isChecked) {
            mIsChecked = isChecked;
            return this;
        }

        public Builder setIsEnable(boolean isEnable) {
            mIsEnable = isEnable;
            return this;
        }

        public PopupListItem build() {
            return new PopupListItem(mTitle, mIsChecked, mIsEnable);
        }
    }
}
