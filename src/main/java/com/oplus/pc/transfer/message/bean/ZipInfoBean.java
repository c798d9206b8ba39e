/*
 * Summary of a zipped source: the number of files, their total size and the original path, set
 * once in the constructor. FileMessageBean holds one as zipInfo, so it is serialized nested inside
 * that payload. toJson serializes it on its own, and toString prints the three values in braces.
 */
package com.oplus.pc.transfer.message.bean;

import com.google.gson.annotations.Expose;

import app.json2.JsonUtils;

public class ZipInfoBean {

    @Expose
    private int zipFileCount;
    @Expose
    private long zipFileSize;
    @Expose
    private String originPath;

    public ZipInfoBean(int zipFileCount, long zipFileSize, String originPath) {
        this.zipFileCount = zipFileCount;
        this.zipFileSize = zipFileSize;
        this.originPath = originPath;
    }

    public String getOriginPath() {
        return originPath;
    }

    public int getZipFileCount() {
        return zipFileCount;
    }

    public long getZipFileSize() {
        return zipFileSize;
    }

    public String toJson() {
        return JsonUtils.toExposedJson(this);
    }

    @Override
    public String toString() {
        return "{" + zipFileCount + ", " + zipFileSize + ", " + originPath + "}";
    }
}
