/*
 * Describes a file attached to a download: where it installs, its download URL, its size, two MD5
 * strings, a type and an attachment id. All of these are set through setters.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

/**
 * 下载线上实体
 */
public class AttachFileDto {

    @FieldIndex(1)
    private String installPath;
    @FieldIndex(2)
    private String downUrl;
    /**
     * size and type are boxed, so they read null until set, while attachId is a primitive long
     * that reads 0. Code that unboxes size or type must handle null first.
     */
    @FieldIndex(3)
    private Long size;
    /**
     * md5 and headerMd5 are stored exactly as given; nothing here computes them or compares them
     * against the file.
     */
    @FieldIndex(4)
    private String md5;
    @FieldIndex(5)
    private String headerMd5;
    @FieldIndex(6)
    private Integer type;
    @FieldIndex(7)
    private long attachId;

    public AttachFileDto() {

    }

    public long getAttachId() {
        return attachId;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getHeaderMd5() {
        return headerMd5;
    }

    public String getInstallPath() {
        return installPath;
    }

    public String getMd5() {
        return md5;
    }

    public Long getSize() {
        return size;
    }

    public Integer getType() {
        return type;
    }

    public void setAttachId(long attachId) {
        this.attachId = attachId;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setHeaderMd5(String headerMd5) {
        this.headerMd5 = headerMd5;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
