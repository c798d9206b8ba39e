/*
 * Exposes update details from a SauSelfUpdateAgent and offers empty button and check-result hooks
 * for subclasses to override. The agent is attached through a package-private setter. While it is
 * unset or null, each getter returns a fixed fallback instead of calling it.
 */
package com.coloros.sauaar.client;

public class ButtonAction {
    private SauSelfUpdateAgent mSauSelfUpdateAgent;

    void setSauSelfUpdateAgent(SauSelfUpdateAgent sSUA) {
        this.mSauSelfUpdateAgent = sSUA;
    }

    /**
     * Returns -1 when no agent is attached. The size getter also falls back to -1, the string
     * getters to null, and getcanUseOld to false.
     */
    public int getApkUpdateVersion() {
        // The field is read into a local once, so the null test and the call use the same
        // reference even if the setter runs in between.
        SauSelfUpdateAgent sauSelfUpdateAgent = this.mSauSelfUpdateAgent;
        if (sauSelfUpdateAgent != null) {
            return sauSelfUpdateAgent.getApkUpdateVersion();
        }
        return -1;
    }

    public long getApkUpdateSize() {
        SauSelfUpdateAgent sauSelfUpdateAgent = this.mSauSelfUpdateAgent;
        if (sauSelfUpdateAgent != null) {
            return sauSelfUpdateAgent.getApkUpdateSize();
        }
        return -1;
    }

    public String getApkDescription() {
        SauSelfUpdateAgent sauSelfUpdateAgent = this.mSauSelfUpdateAgent;
        if (sauSelfUpdateAgent != null) {
            return sauSelfUpdateAgent.getApkDescription();
        }
        return null;
    }

    public String getApkVersionName() {
        SauSelfUpdateAgent sauSelfUpdateAgent = this.mSauSelfUpdateAgent;
        if (sauSelfUpdateAgent != null) {
            return sauSelfUpdateAgent.getApkVersionName();
        }
        return null;
    }

    public boolean getcanUseOld() {
        SauSelfUpdateAgent sauSelfUpdateAgent = this.mSauSelfUpdateAgent;
        if (sauSelfUpdateAgent != null) {
            return sauSelfUpdateAgent.getCanUseOld();
        }
        return false;
    }

    public void onClickDownloadAndInstallPositiveButton() {
    }

    public void onClickDownloadAndInstallNegativeButton() {
    }

    public void onClickOnlyInstallPositiveButton() {
    }

    public void onClickOnlyInstallNegativeButton() {
    }

    public void onCheckResultBack(int result, int versionCode, boolean isUpdate) {
    }
}
