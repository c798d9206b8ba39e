/*
 * Compat layer for Android U and later. It replaces the parent classes' native wrappers with the
 * public WifiManager soft AP and connect APIs, and with com.oplus.wrapper classes for AP state and
 * band. Most overrides catch Throwable, log it and return a fallback: null, false, 0, -1 or 14. As
 * a result, unlike the R-level removeNetwork, writing a config never throws to callers.
 * applyConfiguration is the exception and lets errors through.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiConfiguration
import android.os.Build
import android.os.Parcelable

import androidx.annotation.RequiresApi

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException


import app.wifi.WifiOperationCallback
import app.wifi.fromCompatBand

/**
 * 获取WifiConfiguration类对象的兼容类
 */
@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
class WifiManagerCompatVU : WifiManagerCompatVT() {

    companion object {
        const val TAG = "WifiManagerCompatVU"
    }

    /**
     * Only logs on this level. The callback is never invoked, so a caller waiting on it gets no
     * result.
     */
    override fun configureHotspot(ssid: String?, callback: WifiOperationCallback?) {
        BackupLogger.d(TAG, "android U, not support forget ssid ")
    }

    /**
     * Falls back to 14 when the wrapper throws.
     */
    override fun getWifiState(): Int {
        return try {
            val wrapper = com.oplus.wrapper.net.wifi.WifiManager(wifiManager)
            wrapper.getWifiApState()
        } catch (t: Throwable) {
            BackupLogger.e(TAG, "getWifiApState " + t.message)
            14
        }
    }

    override fun getWifiConfig(): Parcelable? {
        return try {
            wifiManager.getSoftApConfiguration()
        } catch (t: Throwable) {
            BackupLogger.e(TAG, "getWifiApConfiguration " + t.message)
            null
        }
    }

    /*
     * 目前6GHz信道标识存在softapConfiguration的toString()结果中
     */
    override fun getNetworkId(): Int {
        // Returns 6 when the config's toString output contains the text "mMaxChannelBandwidth =
        // 6". It returns -1 when that text is absent or the config is null, and defers to the
        // parent only when reading the config throws.
        try {
            val info = wifiManager.getSoftApConfiguration()
            if (info?.toString()?.contains("mMaxChannelBandwidth = 6") == true) {
                return 6
            }
        } catch (t: Throwable) {
            BackupLogger.e(TAG, "getMaxChannelBandwidth e:$t")
            return super.getNetworkId()
        }
        return -1
    }

    /**
     * Returns the band read through the wrapper and converted by fromCompatBand. Input that is not
     * a SoftApConfiguration, or any failure, gives 0.
     */
    override fun addNetwork(wifiConfiguration: Parcelable?): Int {
        var ret = 0
        try {
            if (wifiConfiguration is SoftApConfiguration) {
                ret = fromCompatBand(com.oplus.wrapper.net.wifi.SoftApConfiguration(wifiConfiguration).getBand())
            }
        } catch (t: Throwable) {
            BackupLogger.e(TAG, "getCompatApBand, " + t.message)
        }
        return ret
    }

    override fun removeNetwork(wifiConfiguration: Parcelable?): Boolean {
        return try {
            // A null or non-SoftApConfiguration argument yields false. Null falls through to the
            // elvis, and a wrong type throws from asSoftApConfiguration into the catch below.
            asSoftApConfiguration(wifiConfiguration)?.let { wifiManager.setSoftApConfiguration(it) } ?: false
        } catch (t: Throwable) {
            BackupLogger.e(TAG, "setWifiApConfiguration " + t.message)
            false
        }
    }

    @Throws(UnSupportedOsVersionException::class)
    override fun applyConfiguration(wifiManager: android.net.wifi.WifiManager,
                                    config: WifiConfiguration?,
                                    callback: WifiOperationCallback?) {
        BackupLogger.d(TAG, "connect")
        // Uses the public connect API. Exceptions thrown here are not caught and reach the caller.
        wifiManager.connect(
                config,
                ConnectActionListenerWrapper(callback)
        )
    }

    override fun setWifiEnabled(enabled: Boolean) {
        try {
            wifiManager.setWifiEnabled(enabled)
        } catch (t: Throwable) {
            BackupLogger.e(TAG, "setWifiEnabled " + t.message)
        }
    }

    /**
     * Adapts WifiManager action callbacks and tolerates a null callback.
     */
    private class ConnectActionListenerWrapper(private val callback: WifiOperationCallback?) :
            android.net.wifi.WifiManager.ActionListener {

        override fun onFailure(reason: Int) {
            callback?.onFailure(reason)
        }

        override fun onSuccess() {
            callback?.onSuccess()
        }

    }
}
