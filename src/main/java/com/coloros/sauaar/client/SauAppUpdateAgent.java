/*
 * Gives apps a per-package API for checking, downloading, pausing, resuming, cancelling and
 * installing APK updates, and for reading update details. It wraps a shared SauUpdateAgent and
 * forwards each call to it, turning booleans into the int codes that agent takes. One static
 * instance is kept. Observers reach the shared agent through getInstance or registerObserver.
 */
package com.coloros.sauaar.client;

import android.content.Context;

public class SauAppUpdateAgent {
    private static final String TAG = "SauAppUpdateAgent";
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static SauAppUpdateAgent sSauAppUpdateAgent;
    private SauUpdateAgent mSauUpdateAgent;

    SauAppUpdateAgent(SauUpdateAgent sSUA) {
        this.mSauUpdateAgent = sSUA;
    }

    public static SauAppUpdateAgent getInstance(Context context) {
        return getInstance(context, null);
    }

    /**
     * SauUpdateAgent.getInstanceWithAppObserver runs on every call, with the application context
     * and the given observer. Only the first call's result is wrapped; later calls reuse the
     * existing wrapper.
     */
    public static SauAppUpdateAgent getInstance(Context context, AppUpdateObserver observer) {
        SauUpdateAgent sSUA = SauUpdateAgent.getInstanceWithAppObserver(context.getApplicationContext(), observer);
        if (sSauAppUpdateAgent == null) {
            sSauAppUpdateAgent = new SauAppUpdateAgent(sSUA);
        }
        return sSauAppUpdateAgent;
    }

    public void requestCheckApkUpdate(String pkgName, boolean isForce) {
        // The boolean is passed as 1 when forced and 0 otherwise.
        this.mSauUpdateAgent.requestCheckApkUpdate(pkgName, isForce ? 1 : 0);
    }

    public void requestCheckApkUpdate(String pkgName) {
        requestCheckApkUpdate(pkgName, false);
    }

    public void requestStartApkDownload(String pkgName, boolean isAutoDownloadWhenWifi, boolean isAutoDownloadWhenMobile, boolean isAutoInstall, boolean isClickInPluginButton) {
        // Each flag sets its own bit: Wi-Fi bit 30, mobile bit 29, auto-install bit 28, plugin
        // button bit 27. For example, Wi-Fi plus auto-install gives 1073741824 | 268435456 =
        // 1342177280, and all false sends 0.
        int downloadType = 0;
        if (isAutoDownloadWhenWifi) {
            // Plain assignment is enough here because downloadType is still 0.
            downloadType = 1073741824;
        }
        if (isAutoDownloadWhenMobile) {
            downloadType |= 536870912;
        }
        if (isAutoInstall) {
            downloadType |= 268435456;
        }
        if (isClickInPluginButton) {
            downloadType |= 134217728;
        }
        this.mSauUpdateAgent.requestStartApkDownload(pkgName, downloadType);
    }

    public void requestStartApkDownload(String pkgName) {
        // Sends downloadType 0, with no flag bits set.
        requestStartApkDownload(pkgName, false, false, false, false);
    }

    public void registerObserver(AppUpdateObserver appUpdateObserver) {
        this.mSauUpdateAgent.registerAppObserver(appUpdateObserver);
    }

    /**
     * Unregistering is done by registering null as the app observer.
     */
    public void unRegisterObserver() {
        this.mSauUpdateAgent.registerAppObserver(null);
    }

    public void requestStartApkInstall(String pkgName) {
        this.mSauUpdateAgent.requestStartApkInstall(pkgName);
    }

    public void requestApkCancelDownload(String pkgName) {
        this.mSauUpdateAgent.requestApkCancelDownload(pkgName);
    }

    public void requestApkPausedDownload(String pkgName) {
        this.mSauUpdateAgent.requestApkPausedDownload(pkgName);
    }

    public void requestApkResumeDownload(String pkgName) {
        this.mSauUpdateAgent.requestApkResumeDownload(pkgName);
    }

    public int getApkUpdateVersion(String pkgName) {
        return this.mSauUpdateAgent.getApkUpdateVersion(pkgName);
    }

    public String getApkUpdateVersionName(String pkgName) {
        return this.mSauUpdateAgent.getApkUpdateVersionName(pkgName);
    }

    public long getApkUpdateSize(String pkgName) {
        return this.mSauUpdateAgent.getApkUpdateSize(pkgName);
    }

    public boolean getIsAutoDownloadWithWifi(String pkgName) {
        return this.mSauUpdateAgent.getIsAutoDownloadWithWifi(pkgName);
    }

    public boolean getIsAutoDownloadWithMobile(String pkgName) {
        return this.mSauUpdateAgent.getIsAutoDownloadWithMobile(pkgName);
    }

    public boolean getIsAutoInstall(String pkgName) {
        return this.mSauUpdateAgent.getIsAutoInstall(pkgName);
    }

    public String getDescription(String pkgName) {
        return this.mSauUpdateAgent.getDescription(pkgName);
    }

    public boolean getCanUseOld(String pkgName) {
        return this.mSauUpdateAgent.getCanUseOld(pkgName);
    }

    public boolean hasFinishDownload(String pkgName) {
        return this.mSauUpdateAgent.hasFinishDownload(pkgName);
    }

    public boolean isSupportSauRequest() {
        return this.mSauUpdateAgent.isSupportSauRequest();
    }
}
