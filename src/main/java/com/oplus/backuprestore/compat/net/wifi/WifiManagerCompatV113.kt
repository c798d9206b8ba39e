/*
 * Drives Wi-Fi and hotspot operations for Android R builds through the WifiManagerNative wrappers
 * and treats every hotspot config as a SoftApConfiguration. Configs travel as Parcelable:
 * toSoftApConfiguration checks the type, SoftApConfigBuilder copies the current system config and
 * overrides SSID, passphrase and band, and setWifiApConfiguration writes the result back.
 * setWifiApEnabled writes the config before starting tethering through ConnectivityManagerCompat,
 * and it mirrors the on or off state into a global setting. Most methods log exceptions and return
 * a fallback, while connect, getConfiguredNetworks, setWifiApConfiguration and
 * mergeWifiApConfiguration let them propagate.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.Manifest
import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.PrintSdkInfoException
import com.oplus.backuprestore.compat.net.ConnectivityManagerCompat
import com.oplus.backuprestore.compat.provider.SettingsCompat
import com.oplus.compat.net.wifi.WifiManagerNative
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException

@TargetApi(Build.VERSION_CODES.R)
open class WifiManagerCompatV113 : WifiManagerCompatVR() {
    companion object {
        const val TAG = "WifiManagerCompatV113"

        /**
         * Global settings key that receives the string "true" or "false" from the enable and
         * disable helpers, which setWifiApEnabled calls around tethering.
         */
        const val SETTING_KEY = "backup_restore_hotspot"
    }

    /**
     * Null passes through as null, and any other non-SoftApConfiguration value throws, so each
     * caller decides whether a type mismatch is logged or propagated.
     */
    @Throws(PrintSdkInfoException::class)
    private fun Parcelable?.toSoftApConfiguration(): SoftApConfiguration? {
        this ?: return null
        if (this is SoftApConfiguration) {
            return this
        } else {
            throw PrintSdkInfoException("wifi config must is SoftApConfiguration in Android R. wifiConfig:${this}")
        }
    }

    /**
     * isSoftApSupported is always true in this class, so the result follows the WifiManager's 5
     * GHz band support unless a subclass overrides it.
     */
    override fun is5GSupported(): Boolean {
        val isSupported = isSoftApSupported() && wifiManager.is5GHzBandSupported
        BackupLogger.d(TAG, "is5GSupported:${isSupported}")
        return isSupported
    }

    /**
     * State 13 alone counts as enabled; when includingEnablingState is set, state 12 is accepted
     * as well.
     */
    override fun isWifiApEnabled(includingEnablingState: Boolean): Boolean {
        val wifiApState = getWifiApState()
        return if (includingEnablingState) {
            (wifiApState == 13 || wifiApState == 12)
        } else {
            wifiApState == 13
        }
    }

    /**
     * Exceptions from WifiManagerNative are not caught here; only the listener is wrapped so
     * native results reach it.
     */
    @Throws(UnSupportedApiVersionException::class, UnSupportedOsVersionException::class)
    override fun connect(wifiManager: WifiManager, config: WifiConfiguration?, listener: ActionListener?) {
        BackupLogger.d(TAG, "connect")
        WifiManagerNative.connect(wifiManager, config, ActionListenerWrapper(listener))
    }

    /**
     * Passes native success and failure reason codes unchanged to the compat listener; with a null
     * listener both callbacks do nothing.
     */
    class ActionListenerWrapper (private val listener: ActionListener?) : WifiManagerNative.ActionListenerNative {
        override fun onFailure(reason: Int) {

            listener?.onFailure(reason)
        }

        override fun onSuccess() {
            listener?.onSuccess()
        }
    }

    /**
     * Does the same forwarding as ActionListenerWrapper; forgetNetwork creates one for each
     * network it removes.
     */
    class ForgetListenerWrapper(private val listener: ActionListener?) : WifiManagerNative.ActionListenerNative {
        override fun onFailure(reason: Int) {
            listener?.onFailure(reason)
        }

        override fun onSuccess() {
            listener?.onSuccess()
        }
    }

    /**
     * The result is the outcome of writing the configuration. It stays false when disabling, when
     * that write fails, or when the tethering step throws. A failed config write is only logged,
     * and tethering is still started.
     */
    override fun setWifiApEnabled(
        wifiConfig: Parcelable?,
        enabled: Boolean,
        callback: ConnectivityManagerCompat.TetheringCallback?
    ): Boolean {
        val wifiApConfig = wifiConfig
        var ret = false
        try {
            if(enabled) ret =  setWifiApConfiguration(wifiApConfig)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "setWifiApConfiguration exception:${e}")
        }

        try {
            if (enabled) {
                enableHotspotSetting()
                // Tethering is always requested on TYPE_MOBILE without provisioning UI; the
                // callback reports the later start or failure.
                ConnectivityManagerCompat.getInstance().startTethering(ConnectivityManager.TYPE_MOBILE, false, callback)
            } else {
                disableHotspotSetting()
                ConnectivityManagerCompat.getInstance().stopTethering(ConnectivityManager.TYPE_MOBILE)
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "setWifiApEnable exception:${e}")
            ret = false
        }
        return ret
    }

    /**
     * Reads the band of the soft AP config by reflection and maps it to the compat band.
     */
    override fun getCompatApBand(wifiConfig: Parcelable?): Int {
        try {
            // A null config makes invoke run with a null receiver on the instance method getBand,
            // which throws. Null input, a wrong type and reflection errors therefore all end in
            // the fallback 0.
            val softApConfig = wifiConfig.toSoftApConfiguration()
            return (SoftApConfiguration::class.java.getMethod("getBand").invoke(softApConfig) as Int).apply {
                BackupLogger.d(TAG, "getCompatApBand:${this}")
                // This return leaves the function from inside apply, so the value of apply itself
                // is never used.
                return BandUtils.toCompatBand(this)
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getCompatApBand exception:${e}")
        }
        return 0
    }

    @Throws(PrintSdkInfoException::class)
    override fun setWifiApConfiguration(wifiConfiguration: Parcelable?) : Boolean {
        // The type check sits outside the try, so a wrong type throws directly, while errors from
        // the system call are wrapped in PrintSdkInfoException.
        val softApConfig = wifiConfiguration.toSoftApConfiguration()
        try {
            return WifiManagerNative.setSoftApConfiguration(softApConfig)
        } catch (e: Exception) {
            throw PrintSdkInfoException(e)
        }

    }

    @Throws(PrintSdkInfoException::class)
    override fun mergeWifiApConfiguration(
        updatedWifiApConfig: SimpleWifiConfig?,
        apConfig: WifiApConfig,
        bestApChannel: Int
    ): Parcelable? {
        // Starts from the current system config, so fields the builder does not set are kept; if
        // no config can be read, null is returned.
        val softApConfig = getWifiApConfiguration().toSoftApConfiguration()
        softApConfig?.apply {
            val putBand = BandUtils.toSoftApBand(apConfig.getBand())
            // SSID, passphrase and cipher type come from updatedWifiApConfig when it is given,
            // otherwise from apConfig with cipher type 1; the band always comes from apConfig.
            val (name, pw, type) = if (updatedWifiApConfig == null) {
                Triple(apConfig.ssid, apConfig.shareKey, 1)
            } else {
                Triple(updatedWifiApConfig.ssid, updatedWifiApConfig.preShareKey, updatedWifiApConfig.cipherType)
            }
            val mergedResult = SoftApConfigBuilder(this).apply {
                setPassphrase(pw, type).
                setSsid(name).
                setBand(putBand)
            }
            return mergedResult.build()


        }
        return softApConfig
    }

    override fun getWifiApConfiguration(): Parcelable? {
        try {
            // A failure is reported as null, which the merge and restore methods treat as having
            // no current config.
            return WifiManagerNative.getSoftApConfiguration()
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getWifiApConfiguration exception:${e}")
        }
        return null
    }

    override fun getSimpleWifiApConfiguration(
        wifiConfig: Parcelable?
    ): SimpleWifiConfig? {
        // Returns null for null input, a non-SoftApConfiguration value or any exception; the band
        // comes from getCompatApBand, which yields 0 when it cannot be read.
        try {
            val softApConfig = wifiConfig.toSoftApConfiguration()
            softApConfig?.apply {
                return SimpleWifiConfig(
                    ssid,
                    passphrase,
                    getCompatApBand(this),
                    securityType
                )
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getSimpleWifiApConfiguration exception:${e}")
        }
        return null
    }

    override fun setWifiEnabled(enabled: Boolean) {
        try {
            // Failures are only logged, so callers cannot tell whether Wi-Fi actually changed
            // state.
            WifiManagerNative.setWifiEnabled(enabled)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "setWifiEnabled, exception:$e")
        }
    }

    /**
     * Rebuilds the hotspot config from the current system config with the saved SSID, passphrase
     * and cipher type, but takes the band from compatApBand. Nothing is written when either config
     * is missing. Every failure, including one thrown by setWifiApConfiguration, is logged rather
     * than thrown, and the boolean result of the write is ignored.
     */
    override fun restoreWifiApConfiguration(
        simpleWifiConfig: SimpleWifiConfig?,
        compatApBand: Int,
        bestApChannel: Int
    ) {
        try {
            if (simpleWifiConfig != null) {
                val softApConfig = getWifiApConfiguration().toSoftApConfiguration()
                if (softApConfig != null) {
                    BackupLogger.d(TAG, "restoreWifiApConfiguration, config:${simpleWifiConfig}")
                    val wifiConfig = SoftApConfigBuilder(softApConfig).apply {
                        setPassphrase(simpleWifiConfig.preShareKey, simpleWifiConfig.cipherType).
                        setSsid(simpleWifiConfig.ssid)
                        // Called on the builder through the apply receiver, separately from the
                        // chained calls above.
                        setBand(BandUtils.toSoftApBand(compatApBand))
                    }

                    setWifiApConfiguration(wifiConfig.build())
                } else {
                    BackupLogger.w(TAG, "restoreWifiApConfiguration softApConfig is null")
                }
            } else {
                BackupLogger.w(TAG, "restoreWifiApConfiguration simpleWifiConfig is null")
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "restoreWifiApConfiguration exception:${e}")
        }
    }

    @Throws(UnSupportedApiVersionException::class)
    override fun getConfiguredNetworks(): MutableList<android.net.wifi.WifiConfiguration>? {
        // Exceptions from WifiManagerNative propagate to the caller unchanged.
        return WifiManagerNative.getConfiguredNetworks()
    }

    override fun getWifiApState(): Int {
        return try {
            // On any exception the failed AP state is returned instead of throwing, so
            // isWifiApEnabled always has a state to compare.
            WifiManagerNative.getWifiApState(wifiManager)
        } catch (e : Exception){
            BackupLogger.w(TAG, "getWifiApState exception:$e")
            WifiManager.WIFI_AP_STATE_FAILED
        }
    }

    override fun isSoftApSupported(): Boolean {
        return true
    }

    override fun forgetNetwork(ssid: String?, listenerWrapper: ActionListener?) {
        // Null or empty SSIDs are skipped.
        if (TextUtils.isEmpty(ssid)) {
            BackupLogger.d(TAG, "forget, ssid is empty!")
            return
        }
        // Without ACCESS_NETWORK_STATE nothing is forgotten and the listener is never called; the
        // SSID is logged only in masked form.
        val permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_NETWORK_STATE)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            BackupLogger.w(TAG, "forget, no permission for ACCESS_NETWORK_STATE. ${BackupLogger.mask(ssid)}")
            return
        }
        try {
            // Every matching network is forgotten, so duplicates each produce a separate forget
            // call and listener result; with no match the listener is never called.
            wifiManager.configuredNetworks.forEach {
                // SSIDs are stored with quotes, e.g. "\"Home\"", so both the quoted and the plain
                // form are compared.
                if (it.SSID == "\"$ssid\"" || it.SSID == ssid) {
                    WifiManagerNative.forget(wifiManager, it.networkId,ForgetListenerWrapper(listenerWrapper))
                }
            }
        } catch (e : Exception) {
            BackupLogger.w(TAG, "forget exception. version:${Build.VERSION.SDK_INT}, e:$e")
        }

    }

    override fun isStaApConcurrencySupported(): Boolean {
        // Read straight from WifiManager, without the exception handling used by the other
        // methods.
        return wifiManager.isStaApConcurrencySupported
    }

    /**
     * Writes the hotspot flag "true" to the global settings.
     */
    fun enableHotspotSetting() {
        SettingsCompat.getInstance().putSetting(SettingsCompat.TableType.Global, SettingsCompat.FieldType.String, SETTING_KEY, "true")
    }


    /**
     * Counterpart of enableHotspotSetting; setWifiApEnabled calls it before stopping tethering.
     */
    fun disableHotspotSetting() {
        SettingsCompat.getInstance().putSetting(SettingsCompat.TableType.Global, SettingsCompat.FieldType.String, SETTING_KEY, "false")

    }


}
