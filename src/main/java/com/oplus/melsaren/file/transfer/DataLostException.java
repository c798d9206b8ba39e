/*
 * Checked exception carrying a message and, optionally, the FileInfo it concerns.
 */
package com.oplus.melsaren.file.transfer;

public class DataLostException extends Exception {

    private FileInfo mFileInfo;

    public DataLostException(String msg) {
        super(msg);
    }

    /**
     * Null when built with the message-only constructor.
     */
    public FileInfo getFileInfo() {
        return mFileInfo;
    }

    public DataLostException(String msg, FileInfo info) {
        super(msg);
        mFileInfo = info;
    }
}
