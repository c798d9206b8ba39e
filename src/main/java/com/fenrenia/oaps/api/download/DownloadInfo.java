package com.fenrenia.oaps.api.download;

/**
 * Plain snapshot of one package's download state, which DownloadCallback parses from reply rows
 * and stores by package name; the static constants are the declared failure codes.
 */
public class DownloadInfo {

    /**
     * 下载失败_默认原因
     */
    public static final int DOWNLOAD_FAILE_DEFAULT        = -10001;
    /**
     * 下载失败_非WIFI环境
     */
    public static final int DOWNLOAD_FAILE_NO_WIFI        = -10002;
    /**
     * 下载失败_空间不足
     */
    public static final int DOWNLOAD_FAILE_NO_SPACE       = -10003;
    /**
     * 下载失败_超时
     */
    public static final int DOWNLOAD_FAILE_TIME_OUT       = -10004;
    /**
     * 下载失败_存储异常
     */
    public static final int DOWNLOAD_FAILE_RESOURCE_LOAD_ERROR = -10005;
    /**
     * 下载失败_地址不存在
     */
    public static final int DOWNLOAD_FAILE_RESOURCE_NOT_FOUND = -10006;
    /**
     * 下载失败_服务器异常
     */
    public static final int DOWNLOAD_FAILE_RESOURCE_SERVER_ERROR = -10007;

    private String pkgName;
    private int status;
    private float percent;
    private long totalLength;
    private long speed;
    private int errorCode;

    /**
     * Leaves every number at zero and pkgName null, which toString prints as the text null.
     */
    public DownloadInfo() {
    }

    public DownloadInfo(String pkgName, int status, float percent, long totalLength, long speed, int errorCode) {
        this.pkgName = pkgName;
        this.status = status;
        this.percent = percent;
        this.totalLength = totalLength;
        this.speed = speed;
        this.errorCode = errorCode;
    }

    /**
     * Two objects are equal when their toString output matches, so all six fields must print the
     * same. Changing toString changes equality, and an object of another type is compared through
     * its own string.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else {
            return toString().equals(o.toString());
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public float getPercent() {
        return percent;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getSpeed() {
        return speed;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    /**
     * DownloadCallback also uses this for debug logging, and equals depends on its exact format.
     */
    @Override
    public String toString() {
        return "DownloadInfo{" +
                "pkgName='" + pkgName + '\'' +
                ", status=" + status +
                ", percent=" + percent +
                ", totalLength=" + totalLength +
                ", speed=" + speed +
                ", errorCode=" + errorCode +
                '}';
    }
}
