package com.fenrenia.oaps.api.download;

/**
 * Chained settings for DownloadApi: each setter returns the same object. By default isolated
 * downloads and automatic APK deletion are on, the maximum count is 2, and the key, secret, base
 * package and save directory are null.
 */
public class DownloadConfig {

    /**
     * Picks the "/dl/v2" path over "/dl/x" in DownloadApi.support() and is copied into
     * DownloadCallback for its queries.
     */
    private        boolean isolatedDownload = true;
    /**
     * DownloadCallback.query sends nothing when the key or secret is empty.
     */
    private        String  key              = null;
    private        String  secret           = null;
    private        String  basePkg          = null;
    private        boolean autoDelApk       = true;
    private        int     maxCount         = 2;
    private        String  saveDir          = null;

    public String getBasePkg() {
        return basePkg;
    }

    public String getKey() {
        return key;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public String getSecret() {
        return secret;
    }

    public boolean isAutoDelApk() {
        return autoDelApk;
    }

    public boolean isDownloadIsolated() {
        return isolatedDownload;
    }

    public DownloadConfig setAutoDelApk(boolean autoDelApk) {
        this.autoDelApk = autoDelApk;
        return this;
    }

    public DownloadConfig setBasePkg(String basePkg) {
        this.basePkg = basePkg;
        return this;
    }

    public DownloadConfig setIsolatedDownload(boolean isolatedDownload) {
        this.isolatedDownload = isolatedDownload;
        return this;
    }

    public DownloadConfig setKey(String key) {
        this.key = key;
        return this;
    }

    public DownloadConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public DownloadConfig setSaveDir(String saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public DownloadConfig setSecret(String secret) {
        this.secret = secret;
        return this;
    }
}
