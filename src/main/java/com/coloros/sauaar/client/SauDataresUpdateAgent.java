/*
 * Wraps the shared SauUpdateAgent's data-resource methods with the same request-and-query pattern
 * as the app agent. One static instance wraps the agent found on the first getInstance call. The
 * constructor is private, so getInstance is the only way to obtain one.
 */
package com.coloros.sauaar.client;

import android.content.Context;

public class SauDataresUpdateAgent {
    private static final String TAG = "SauDataresUpdateAgent";
    private static SauDataresUpdateAgent sSauDataresUpdateAgent;
    private SauUpdateAgent mSauUpdateAgent;

    private SauDataresUpdateAgent(SauUpdateAgent sSUA) {
        this.mSauUpdateAgent = sSUA;
    }

    public static SauDataresUpdateAgent getInstance(Context context) {
        return getInstance(context, null);
    }

    public static SauDataresUpdateAgent getInstance(Context context, DataresUpdateObserver observer) {
        // The shared agent is fetched with the application context and the given observer on every
        // call, but only the first result is kept in the wrapper.
        SauUpdateAgent sSUA = SauUpdateAgent.getInstanceWithDataresObserver(context.getApplicationContext(), observer);
        if (sSauDataresUpdateAgent == null) {
            sSauDataresUpdateAgent = new SauDataresUpdateAgent(sSUA);
        }
        return sSauDataresUpdateAgent;
    }

    public void requestCheckDataresUpdate(String pkgName, boolean isForce) {
        this.mSauUpdateAgent.requestCheckDataresUpdate(pkgName, isForce ? 1 : 0);
    }

    public void requestCheckDataresUpdate(String pkgName) {
        requestCheckDataresUpdate(pkgName, false);
    }

    public void requestStartDataresDownload(String pkgName, boolean isAutoDownloadWhenWifi, boolean isAutoDownloadWhenMobile, boolean isAutoInstall, boolean isClickInPluginButton) {
        // Bit 31 is always set, so every code sent from here is negative, unlike the app agent's
        // codes; the other flags use the same bits 30 to 27. With all flags false the value is
        // Integer.MIN_VALUE. Wi-Fi plus mobile gives -1073741824 | 536870912 = -536870912.
        int downloadType = Integer.MIN_VALUE;
        if (isAutoDownloadWhenWifi) {
            // Assigning -1073741824 adds bit 30 while keeping bit 31 set.
            downloadType = -1073741824;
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
        this.mSauUpdateAgent.requestStartDataresDownload(pkgName, downloadType);
    }

    public void requestStartDataresDownload(String pkgName) {
        requestStartDataresDownload(pkgName, false, false, false, false);
    }

    /**
     * This method is package-private, so code outside this package cannot start a data-resource
     * install through this class.
     */
    void requestStartDataresInstall(String pkgName) {
        this.mSauUpdateAgent.requestStartDataresInstall(pkgName);
    }

    public void requestDataresCancelDownload(String pkgName) {
        this.mSauUpdateAgent.requestDataresCancelDownload(pkgName);
    }

    public void requestDataresPausedDownload(String pkgName) {
        this.mSauUpdateAgent.requestDataresPausedDownload(pkgName);
    }

    public void requestDataresResumeDownload(String pkgName) {
        this.mSauUpdateAgent.requestDataresResumeDownload(pkgName);
    }

    public int getCurrentVersion(String pkgName) {
        return this.mSauUpdateAgent.getDataresCurrentVersion(pkgName);
    }

    public int getUpdateVersion(String pkgName) {
        return this.mSauUpdateAgent.getDataresUpdateVersion(pkgName);
    }

    public long getUpdateSize(String pkgName) {
        return this.mSauUpdateAgent.getDataresUpdateSize(pkgName);
    }

    public void registerObserver(DataresUpdateObserver dataresUpdateObserver) {
        this.mSauUpdateAgent.registerDataresObserver(dataresUpdateObserver);
    }

    public void unRegisterObserver() {
        this.mSauUpdateAgent.registerDataresObserver(null);
    }

    public boolean isSupportSauRequest() {
        return this.mSauUpdateAgent.isSupportSauRequest();
    }
}
