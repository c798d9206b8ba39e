package com.oplus.backup.sdk.v2.compat;

/**
 * Estimates how much room a plugin's data will take from its item count, for plugins that preview
 * a count but cannot measure their data before writing it. The type is the plugin's unique ID.
 */
public class DataSizeUtils {
    private static final long KB = 1024L;

    /**
     * Average bytes one item of the type takes once backed up; types not listed count as
     * DEFAULT_ITEM_SIZE.
     */
    private static final long DEFAULT_ITEM_SIZE = KB;

    private static long itemSize(int type) {
        switch (type) {
            case 1:     // contacts
                return 2 * KB;
            case 2:     // messages
                return KB / 2;
            case 4:     // multimedia messages
                return 100 * KB;
            case 8:     // calendar events
                return KB;
            case 272:   // notes
                return 4 * KB;
            case 352:   // launcher layout, one per backup
                return 200 * KB;
            default:
                return DEFAULT_ITEM_SIZE;
        }
    }

    public static long estimateSize(int type, int count) {
        // Negative counts count as zero. For example, 10 contacts give 10 × 2048 = 20480 bytes.
        // The long multiply keeps large counts from overflowing int.
        return Math.max(count, 0) * itemSize(type);
    }
}
