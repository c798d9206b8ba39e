package com.oplus.foundation.activity.adapter.bean;

import android.content.Context;

import androidx.annotation.NonNull;

import app.selection.GroupItemDefaults;

import java.util.List;

/**
 * Group item of the data selection (prepare) pages; AbstractPrepareDataHandler builds these groups
 * and keeps them by id.
 */
public interface IPrepareGroupItem extends IGroupItem {
    /**
     * Each deprecated member forwards to the shared GroupItemDefaults defaults, so prepare groups
     * match every other group type.
     */
    final class PrepareGroupItemHelper {
        /** @deprecated Use GroupItemDefaults.getDefaultIndex instead */
        @Deprecated
        public static int getPrepareType(IPrepareGroupItem item) {
            // Gives the same result as calling GroupItemDefaults directly. The prepare-specific
            // name adds no behaviour of its own.
            return GroupItemDefaults.INSTANCE.getDefaultIndex(item);
        }

        /** @deprecated Use GroupItemDefaults.isDefaultSelected instead */
        @Deprecated
        public static boolean isPrepareLocked(IPrepareGroupItem item) {
            return GroupItemDefaults.INSTANCE.isDefaultSelected(item);
        }

        /** @deprecated Use GroupItemDefaults.isDefaultVisible instead */
        @Deprecated
        public static boolean isPrepareSkipped(IPrepareGroupItem item) {
            return GroupItemDefaults.INSTANCE.isDefaultVisible(item);
        }
    }

    /**
     * Prepare groups keep their own mode, step, level and timing state apart from the generic
     * group fields.
     */
    void setPrepareMode(int mode);
    boolean isPrepareReady();
    boolean isPrepareDone();
    boolean isPrepareCancelled();
    int getPrepareState();
    long getPrepareSize();
    void setPrepareStep(int step);
    int getPrepareProgress();
    int getPrepareCount();
    void setPrepared(boolean prepared);
    void setPrepareTime(long value);
    /**
     * Takes a Context because availability may depend on device or app state.
     */
    boolean isPrepareAvailable(@NonNull Context context);
    void setPrepareLevel(int level);
}
