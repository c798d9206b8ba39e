package com.oplus.backup.sdk.common.bean;

/**
 * A file or folder a plugin asks the host to send to the other phone ("file_list" of its begin
 * bundle, as JSON): where it is here, where it goes there, and its type (4 folder, 8 file).
 */
public class TransferFile {
    private String srcPath;
    private String destPath;
    private int type;

    /**
     * Paths and type are kept as given; nothing checks them.
     */
    public TransferFile(String srcPath, String destPath, int type) {
        this.srcPath = srcPath;
        this.destPath = destPath;
        this.type = type;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public String getDestPath() {
        return destPath;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // For logs; both paths are printed in full.
        return "TransferFile{" + srcPath + " -> " + destPath + ", type=" + type + "}";
    }
}
