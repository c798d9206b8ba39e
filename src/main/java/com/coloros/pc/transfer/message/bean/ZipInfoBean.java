/*
 * Describes one zip: how many files it holds, its total size and the path it was built from, all
 * fixed at construction. toJson goes through JsonUtils, while toString gives a brace-wrapped list
 * such as {3, 4096, path} for logs.
 */
package com.coloros.pc.transfer.message.bean;

import com.coloros.pc.util.JsonUtils;
import com.google.gson.annotations.Expose;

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

    public int getZipFileCount() {
        return zipFileCount;
    }

    public long getZipFileSize() {
        return zipFileSize;
    }

    public String getOriginPath() {
        return originPath;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    @Override
    public String toString() {
        return "{" + zipFileCount + ", " + zipFileSize + ", " + originPath + "}";
    }
}
