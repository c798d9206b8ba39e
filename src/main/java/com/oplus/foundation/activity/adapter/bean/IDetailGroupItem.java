package com.oplus.foundation.activity.adapter.bean;

import android.content.Context;

import androidx.annotation.NonNull;

import app.selection.GroupItemDefaults;

import java.util.List;

/**
 * Contract for rows in the detail list, on top of the group contract.
 */
public interface IDetailGroupItem extends IGroupItem {
    /**
     * Each deprecated helper forwards to GroupItemDefaults, so old Java callers get the same
     * values as code that calls GroupItemDefaults directly.
     */
    final class DetailGroupItemHelper {
        /** @deprecated Use GroupItemDefaults.getDefaultIndex instead */
        @Deprecated
        public static int getItemType(IDetailGroupItem item) {
            // Returns what GroupItemDefaults.getDefaultIndex gives for this item.
            return GroupItemDefaults.INSTANCE.getDefaultIndex(item);
        }

        /** @deprecated Use GroupItemDefaults.isDefaultSelected instead */
        @Deprecated
        public static boolean isPinned(IDetailGroupItem item) {
            // Returns what GroupItemDefaults.isDefaultSelected gives for this item.
            return GroupItemDefaults.INSTANCE.isDefaultSelected(item);
        }

        /** @deprecated Use GroupItemDefaults.isDefaultVisible instead */
        @Deprecated
        public static boolean isHidden(IDetailGroupItem item) {
            // Returns what GroupItemDefaults.isDefaultVisible gives, unchanged.
            return GroupItemDefaults.INSTANCE.isDefaultVisible(item);
        }
    }

    /**
     * Detail rows add level, depth and a duration in Long on top of the group contract.
     */
    int getLevel();

    int getTagVisibility();

    int getDepth();

    long getDuration();
}
