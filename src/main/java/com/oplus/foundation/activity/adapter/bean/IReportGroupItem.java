package com.oplus.foundation.activity.adapter.bean;

import android.content.Context;

import androidx.annotation.NonNull;

import app.selection.GroupItemDefaults;

import java.util.List;

/**
 * Group item of the report pages; it adds report state and text to IGroupItem.
 */
public interface IReportGroupItem extends IGroupItem {
    /**
     * Forwards to the shared GroupItemDefaults defaults, so report groups behave the same as other
     * group types.
     */
    final class ReportGroupItemHelper {
        /** @deprecated Use GroupItemDefaults.getDefaultIndex instead */
        @Deprecated
        public static int getReportType(IReportGroupItem item) {
            return GroupItemDefaults.INSTANCE.getDefaultIndex(item);
        }

        /** @deprecated Use GroupItemDefaults.isDefaultSelected instead */
        @Deprecated
        public static boolean isReportLocked(IReportGroupItem item) {
            // Follows the same rule as the prepare and progress helpers, since all three forward
            // to one method.
            return GroupItemDefaults.INSTANCE.isDefaultSelected(item);
        }

        /** @deprecated Use GroupItemDefaults.isDefaultVisible instead */
        @Deprecated
        public static boolean isReportSkipped(IReportGroupItem item) {
            return GroupItemDefaults.INSTANCE.isDefaultVisible(item);
        }
    }

    boolean isReported();
    boolean isReportReady();
    /**
     * Takes a Context so the report text can be built from localized resources.
     */
    @NonNull String getReportText(@NonNull Context context);
}
