/*
 * Restore parameters: a backup path, the BackupDataItem entries to restore, per-type counts and
 * version info. With no setters or constructor arguments, its private fields are filled only by
 * reflective deserialization; a getter returns null when its field was absent.
 */
package com.coloros.pc.transfer.message.bean;

import com.coloros.pc.transfer.message.entity.BackupDataItem;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class RestoreParamBean {

    @Expose
    private String backupPath;
    @Expose
    private ArrayList<BackupDataItem> fileList;
    @Expose
    private ArrayList<FileTypeCountBean> fileCount;
    @Expose
    private VersionInfoBean versionInfo;

    public String getBackupPath() {
        return backupPath;
    }

    public ArrayList<BackupDataItem> getFileList() {
        return fileList;
    }

    public ArrayList<FileTypeCountBean> getFileCount() {
        return fileCount;
    }

    public VersionInfoBean getVersionInfo() {
        return versionInfo;
    }

}
