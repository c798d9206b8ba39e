/*
 * Restore parameters filled only by JSON deserialization, since the class has getters but no
 * setters or value constructor: a backup path, per-type counts, the list of backup items and
 * version info. The getters return the stored lists directly, and each is null when its field was
 * absent.
 */
package com.oplus.pc.transfer.message.bean;

import com.google.gson.annotations.Expose;
import com.oplus.pc.transfer.message.entity.BackupDataItem;

import java.util.ArrayList;

public class RestoreParamBean {
    @Expose
    private String backupPath;
    @Expose
    private ArrayList<FileTypeCountBean> fileCount;
    @Expose
    private ArrayList<BackupDataItem> fileList;
    @Expose
    private VersionInfoBean versionInfo;

    public String getBackupPath() {
        return backupPath;
    }

    public ArrayList<FileTypeCountBean> getFileCount() {
        return fileCount;
    }

    public ArrayList<BackupDataItem> getFileList() {
        return fileList;
    }

    public VersionInfoBean getVersionInfo() {
        return versionInfo;
    }
}
