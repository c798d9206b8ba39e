package com.fenrenia.oaps.api.download;

/**
 * Download and install states with their numeric codes. valueOf(int) maps a code back, and any
 * code without a constant, such as 6, 9 or -1, becomes UNINITIALIZED.
 */
public enum DownloadStatus {
    UNINITIALIZED(-1),
    STARTED(0),
    PREPARE(1),
    PAUSED(2),
    FINISHED(3),
    INSTALLING(4),
    INSTALLED(5),
    FAILED(8),
    UPDATE(11),
    RESERVED(12),;

    private int index;

    private DownloadStatus(int index) {
        this.index = index;
    }

    public int index() {
        return index;
    }

    /**
     * Overloads the enum's built-in valueOf(String), which looks up by name instead.
     */
    public static DownloadStatus valueOf(int status) {
        switch (status) {
            case 12:
            return RESERVED;
            case 11:
            return UPDATE;
            case 0:
            return STARTED;
            case 2:
            return PAUSED;
            case 1:
            return PREPARE;
            case 3:
            return FINISHED;
            case 4:
            return INSTALLING;
            case 5:
            return INSTALLED;
            case 8:
            return FAILED;
            default:
            return UNINITIALIZED;
        }
    }
}
