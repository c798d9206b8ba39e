package com.oplus.foundation.activity.adapter.bean;

import android.content.Context;

import androidx.annotation.NonNull;

import app.selection.GroupItemDefaults;

import java.util.List;

/**
 * Contract for a group row: title, child rows, expand state and the plain item it wraps.
 */
public interface IGroupItem extends IItem {
    /**
     * Each deprecated helper forwards to the matching fallback of GroupItemDefaults, so old Java
     * callers get the same values.
     */
    final class GroupItemHelper {
        /** @deprecated Use GroupItemDefaults.getIndexFallback instead */
        @Deprecated
        public static int getGroupType(IGroupItem item) {
            // Returns what GroupItemDefaults.getIndexFallback gives for this item.
            return GroupItemDefaults.INSTANCE.getIndexFallback(item);
        }

        /** @deprecated Use GroupItemDefaults.isSelectedFallback instead */
        @Deprecated
        public static boolean isGroupPinned(IGroupItem item) {
            return GroupItemDefaults.INSTANCE.isSelectedFallback(item);
        }

        /** @deprecated Use GroupItemDefaults.isVisibleFallback instead */
        @Deprecated
        public static boolean isGroupHidden(IGroupItem item) {
            // Returns what GroupItemDefaults.isVisibleFallback gives, unchanged.
            return GroupItemDefaults.INSTANCE.isVisibleFallback(item);
        }
    }

    /**
     * The title takes a Context so implementations can resolve localized text at display time.
     */
    @NonNull String getGroupTitle(@NonNull Context context);
    int getChildCount();
    /**
     * Expected to hold the rows counted by getChildCount.
     */
    @NonNull List<IItem> getChildItems();
    void setExpanded(boolean expanded);
    boolean isCollapsed();
    boolean isExpandable();
    boolean isGroupVisible();
    boolean isSelectableGroup();
    /**
     * Gives the plain item this group wraps, so callers can treat it as an IItem.
     */
    @NonNull IItem getItem();
}
