/*
 * Describes one file to transfer as a command payload, adding file metadata, an optional zip
 * summary and the owning user id to CmdMessageBean. The full constructor derives the user id from
 * the absolute path. Unless descriptor mode is on, it also reads the name and length from disk and
 * converts the path for that user. It always requests an acknowledgement, and the local File
 * handle is never serialized.
 */
package com.oplus.pc.transfer.message.bean;

import app.clone.stats.MultiUserUtils;

import com.google.gson.annotations.Expose;
import com.oplus.backuprestore.common.utils.BackupLogger;

import backup.pc.PcFileUtils;

import java.io.File;

public class FileMessageBean extends CmdMessageBean {
    @Expose
    private int fileType;
    @Expose
    private long lastModifyTime;
    @Expose
    private long length;
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String packageName;
    @Expose
    private String path;
    @Expose
    private String md5;
    @Expose
    private ZipInfoBean zipInfo;
    @Expose
    private int userId;

    private transient File file;
    private boolean useFD;

    /**
     * Wraps the path string in a File with descriptor mode off, so the name, length and
     * user-adjusted path are all filled from the file system.
     */
    public FileMessageBean(int cmdId, int fileType, String id, String path) {
        this(cmdId, fileType, id, new File(path), false);
    }

    public File getFile() {
        return file;
    }

    public int getFileType() {
        return fileType;
    }

    public String getId() {
        return id;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public long getLength() {
        return length;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public int getUserId() {
        return userId;
    }

    public ZipInfoBean getZipInfo() {
        return zipInfo;
    }

    public boolean isSmallFile() {
        // The limit is inclusive at 16 KiB: 16384 bytes counts as small and 16385 does not. In
        // descriptor mode length stays 0, so such a file always counts as small.
        return length <= 16 * 1024;
    }

    public boolean isUseFD() {
        return useFD;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUseFD(boolean useFD) {
        this.useFD = useFD;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setZipInfo(ZipInfoBean zipInfo) {
        this.zipInfo = zipInfo;
    }

    @Override
    public String toString() {
        // The combined text goes through BackupLogger.toStringSafe; md5, name and length are left
        // out of the output.
        return BackupLogger.toStringSafe(super.toString() + "--[" + fileType + ", " + id + ", " + path + ", " + zipInfo + "]");
    }

    public FileMessageBean(int cmdId, int fileType, String id, File file, boolean useFD) {
        super(cmdId);
        this.useFD = useFD;
        this.fileType = fileType;
        this.id = id;
        this.file = file;
        // The file must be non-null, because getAbsolutePath is called on it before any other
        // check.
        this.userId = MultiUserUtils.getUserIdFromInternalPath(file.getAbsolutePath());

        // In descriptor mode, name stays null, length stays 0 and path is the raw absolute path
        // with no per-user conversion.
        if (!useFD) {
            this.name = this.file.getName();
            // File.length() returns 0 for a missing file, so a bad path produces a zero-length
            // entry rather than an error.
            this.length = this.file.length();
            this.path = PcFileUtils.toAbsolutePathForUser(userId, this.file.getAbsolutePath());
        } else {
            this.path = this.file.getAbsolutePath();
        }

        // Set after super(cmdId), which leaves needAck null (read as false), so every bean built
        // here asks for an acknowledgement.
        setNeedAck(true);
    }
}
