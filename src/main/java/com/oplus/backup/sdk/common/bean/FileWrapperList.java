package com.oplus.backup.sdk.common.bean;

import java.util.ArrayList;

/**
 * One page of a folder listing: the entries from startIndex (inclusive) to endIndex (exclusive) of
 * totalCount; the listing is complete when endIndex reaches totalCount.
 */
public class FileWrapperList {
    private ArrayList<FileWrapper> fileWrapperList;
    private int startIndex;
    private int endIndex;
    private int totalCount;

    /**
     * The indices are stored as given and not checked against the list or totalCount.
     */
    public FileWrapperList(ArrayList<FileWrapper> fileWrapperList, int startIndex, int endIndex, int totalCount) {
        this.fileWrapperList = fileWrapperList;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.totalCount = totalCount;
    }

    public ArrayList<FileWrapper> getFileWrapperList() {
        return fileWrapperList;
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Exclusive: a page of entries 0 to 99 out of 250 has endIndex 100 and totalCount 250.
     */
    public int getEndIndex() {
        return endIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
