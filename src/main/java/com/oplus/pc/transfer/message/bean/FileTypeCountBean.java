/*
 * Per-type tally of item count and total byte size keyed by an id string; all three values are set
 * only in the constructor and are marked for JSON.
 */
package com.oplus.pc.transfer.message.bean;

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

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public long getSize() {
        return size;
    }
}
