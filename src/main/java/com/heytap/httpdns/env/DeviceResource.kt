/*
 * Stores the TAP-GSLB-KEY value in a header cache backed by SharedPreferences, and builds the
 * TAP-GSLB header text from stored timestamps. Saving writes the key to both the cache and the
 * preferences. Reading queries the cache, passing requestHeader as the lambda that supplies the
 * stored preference value. The device info gets a provider that reads the key through this same
 * path.
 */
package com.heytap.httpdns.env

import android.content.Context
import android.content.SharedPreferences
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.command.CommandKeys
import d2.HeaderCache
import d2.Logger
import g2.DeviceInfo
import java.util.concurrent.ExecutorService

class DeviceResource(
    val context: Context,
    val logger: Logger,
    val spConfig: SharedPreferences,
    val deviceInfo: DeviceInfo,
    val ioExecutor: ExecutorService
) {

    val logTag = "DeviceResource"

    val headerCache: HeaderCache<String>? by lazy {
        HttpDnsCore.createHeaderCache(ioExecutor)
    }

    init {
        deviceInfo?.setTapGslbKeyProvider { getTapGslbKey() }
    }

    fun saveTapGslbKey(value: String?) {
        if (value.isNullOrEmpty()) {
            return
        }
        logger.debug(logTag, "saveTapGslbKey value:$value")
        // Skips both writes when the key is unchanged, so a repeated identical response header
        // causes no preference commit.
        if (value != getTapGslbKey()) {
            headerCache?.writer()?.put("TAP-GSLB-KEY", listOf(value))
            spConfig.edit()?.apply {
                putString("TAP-GSLB-KEY", value)
                commit()
            }
        }
    }

    fun getTapGslbKey(): String {
        val header = headerCache?.query { requestHeader() }?.key("TAP-GSLB-KEY")

        val value = header?.get("TAP-GSLB-KEY")
        if (!value.isNullOrEmpty()) {
            // Only the first header value is used; a missing or empty list yields an empty string.
            return value[0]
        }
        return ""
    }

    // default value: the key stored in the preferences
    private fun requestHeader(): List<String> {
        return spConfig.getString("TAP-GSLB-KEY", null)?.let {
            listOf(it)
        } ?: listOf()
    }

    fun getGslbTime(): Long {
        return spConfig.getLong(CommandKeys.getGslbTimeKey(), 0)
    }

    fun getHostTimestamp(host: String): Long {
        return spConfig.getLong(CommandKeys.getHostTimestampKey() + host, 0)
    }

    fun getGslbInfo(host: String): String {
        // For example, a host timestamp of 100 and a gslb time of 200 give "100,200"; missing
        // preference keys read as 0.
        return "${getHostTimestamp(
            host
        )},${getGslbTime()}"
    }
}
