/*
 * Immutable per-type tally carried in RestoreParamBean.fileCount: a type id, the number of files
 * and their total size, all set once in the constructor.
 */
package com.coloros.pc.transfer.message.bean;

import com.google.gson.annotations.Expose;

public class FileTypeCountBean {
    @Expose
    private String id;
    @Expose
    private int count;
    @Expose
    private long size;

    public FileTypeCountBean(String id, int count, long size) {
        this.id = id;
        this.count = count;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }
}
