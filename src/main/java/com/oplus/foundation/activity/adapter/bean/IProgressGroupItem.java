package com.oplus.foundation.activity.adapter.bean;

import android.content.Context;

import androidx.annotation.NonNull;

import app.selection.GroupItemDefaults;

import java.util.List;

public interface IProgressGroupItem extends IGroupItem {
    /**
     * This interface adds no members of its own; only the deprecated forwarders to
     * GroupItemDefaults remain, kept for existing Java callers.
     */
    final class ProgressGroupItemHelper {
        /** @deprecated Use GroupItemDefaults.getDefaultIndex instead */
        @Deprecated
        public static int getProgressType(IProgressGroupItem item) {
            // Goes through INSTANCE because GroupItemDefaults is a Kotlin object, and Java reaches
            // its single instance only through that field.
            return GroupItemDefaults.INSTANCE.getDefaultIndex(item);
        }

        /** @deprecated Use GroupItemDefaults.isDefaultSelected instead */
        @Deprecated
        public static boolean isProgressLocked(IProgressGroupItem item) {
            return GroupItemDefaults.INSTANCE.isDefaultSelected(item);
        }

        /** @deprecated Use GroupItemDefaults.isDefaultVisible instead */
        @Deprecated
        public static boolean isProgressSkipped(IProgressGroupItem item) {
            return GroupItemDefaults.INSTANCE.isDefaultVisible(item);
        }
    }
}
