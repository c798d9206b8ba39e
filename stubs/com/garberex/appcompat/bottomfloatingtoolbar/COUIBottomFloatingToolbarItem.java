// Stand-in for the widget library's bottom floating toolbar item bean: only the group id the toolbar action reads.
package com.garberex.appcompat.bottomfloatingtoolbar;

public class COUIBottomFloatingToolbarItem {
    private int mGroupId;

    public int getGroupId() {
        return mGroupId;
    }
}
