/*
 * Drives SoftApConfiguration.Builder wholly through reflection. The constructor finds the nested
 * Builder class and creates one seeded from an existing configuration. Each setter looks up a
 * method by name and parameter types, invokes it, and returns this so calls chain. Any reflective
 * failure is logged and swallowed, leaving earlier settings in place. If construction failed,
 * setters do nothing or log, and build() returns null.
 */
package app.wifi

import android.annotation.TargetApi
import android.net.wifi.SoftApConfiguration
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * Reflective wrapper around SoftApConfiguration.Builder.
 */
@TargetApi(Build.VERSION_CODES.R)
internal class SoftApConfigurationBuilder(other: SoftApConfiguration) {
    private var builderClass: Class<*>? = null
    private var builder: Any? = null

    init {
        try {
            // A nested class's binary name uses '$', so the lookup name is built as
            // SoftApConfiguration$Builder.
            builderClass = Class.forName(SoftApConfiguration::class.java.name + "\$Builder")
            val constructor = builderClass?.getConstructor(
                SoftApConfiguration::class.java)
            builder = constructor?.newInstance(other)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "init $e.message")
        }
    }

    fun build(): SoftApConfiguration? {
        return try {
            // A null builderClass makes the chain yield null. The non-null cast then throws, so
            // that case is caught and also returns null.
            builderClass
                ?.getMethod("build")
                ?.invoke(builder) as SoftApConfiguration
        } catch (e: Exception) {
            BackupLogger.e(TAG, "build $e.message")
            null
        }
    }

    fun setBand(band: Int): SoftApConfigurationBuilder {
        try {
            // Integer.TYPE selects the primitive int parameter; the boxed Integer class would not
            // match the method.
            builderClass
                ?.getMethod("setBand", Integer.TYPE)
                ?.invoke(builder, band)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "setPassphrase $e.message")
        }
        return this
    }

    fun setChannel(channel: Int, secondChannel: Int): SoftApConfigurationBuilder {
        try {
            builderClass
                ?.getMethod("setChannel", Integer.TYPE, Integer.TYPE)
                ?.invoke(builder, channel, secondChannel)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "setChannel $e.message")
        }
        return this
    }

    fun setMaxChannelBandwidth(bandwidth: Int): SoftApConfigurationBuilder {
        // Unlike the try blocks, runCatching also catches Throwables that are not Exceptions.
        runCatching {
            builderClass
                ?.getMethod("setMaxChannelBandwidth", Integer.TYPE)
                ?.invoke(builder, bandwidth)
        }.onFailure { e ->
            BackupLogger.e(TAG, "setMaxChannelBandwidth $e")
        }
        return this
    }

    fun setPassphrase(preShareKey: String?, cipherType: Int): SoftApConfigurationBuilder {
        try {
            // The key is passed through even when null, together with cipherType, in a single
            // call.
            builderClass
                ?.getMethod("setPassphrase", String::class.java, Integer.TYPE)
                ?.invoke(builder, preShareKey, cipherType)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "setPassphrase $e.message")
        }
        return this
    }

    fun setSoftApWifi6Enabled(enabled: Boolean): SoftApConfigurationBuilder {
        runCatching {
            // If the platform lacks this method, getMethod throws and only the error is logged.
            // The debug line runs only after a successful call.
            builderClass
                ?.getMethod("setIeee80211axEnabled", java.lang.Boolean.TYPE)
                ?.invoke(builder, enabled)
            BackupLogger.d(TAG, "setSoftApWifi6Enabled setIeee80211axEnabled to $enabled")
        }.onFailure { e ->
            BackupLogger.e(TAG, "setSoftApWifi6Enabled e:$e")
        }
        return this
    }

    fun setSoftApWifi7Enabled(enabled: Boolean): SoftApConfigurationBuilder {
        runCatching {
            builderClass
                ?.getMethod("setIeee80211beEnabled", java.lang.Boolean.TYPE)
                ?.invoke(builder, enabled)
            BackupLogger.d(TAG, "setSoftApWifi7Enabled setIeee80211beEnabled to $enabled")
        }.onFailure { e ->
            BackupLogger.e(TAG, "setSoftApWifi7Enabled e:$e")
        }
        return this
    }

    fun setSsid(ssid: String?): SoftApConfigurationBuilder {
        // A null SSID skips the call, keeping whatever SSID the builder already holds.
        ssid?.let {
            try {
                builderClass
                    ?.getMethod("setSsid", String::class.java)
                    ?.invoke(builder, ssid)
            } catch (e: Exception) {
                BackupLogger.e(TAG, "setSsid $e.message")
            }
        }
        return this
    }

    companion object {
        const val TAG = "SoftApConfigurationBuilder"
    }
}
