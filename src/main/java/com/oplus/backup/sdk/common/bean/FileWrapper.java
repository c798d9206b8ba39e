package com.oplus.backup.sdk.common.bean;

/**
 * One entry of a folder listing the host makes for a plugin: type 4 is a folder, 8 a file.
 */
public class FileWrapper {
    private int type;
    private String path;
    private long length;

    /**
     * Stored as given; nothing checks that type is 4 or 8.
     */
    public FileWrapper(int type, String path, long length) {
        this.type = type;
        this.path = path;
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public long getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "FileWrapper{type=" + type + ", path=" + path + ", length=" + length + "}";
    }
}
