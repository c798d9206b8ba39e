/*
 * Encrypts string maps through one shared SecKitClient, configured from an AppDistConfig. init
 * stores the config and the credential bytes, then creates the client. encryptMap joins the map
 * into a URL-encoded query string and hands the UTF-8 bytes to encrypt, which uses AES-256-GCM
 * with NoPadding. The client is built once under a lock and reused by every later call. encrypt
 * returns null when no config has been stored or when the client throws, and reports the error in
 * both logs and ErrorReporter.
 */
package com.heytap.market.app_dist.kms

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.heytap.market.app_dist.AppDistLogger
import com.heytap.market.app_dist.ErrorReporter
import com.heytap.market.app_dist.base.AppDistConfig
import com.heytap.omas.omkms.api.SecKitClient
import com.heytap.omas.omkms.data.InitParamSpec
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlin.LazyThreadSafetyMode

class KMSHelper {
    companion object {
        const val TAG = "KMSHelper"

        const val AES_GCM = "AES-256-GCM"
        const val AES_CTR = "AES-256-CTR"
        const val AES_OFB = "AES-256-OFB"
        const val AES_CFB = "AES-256-CFB"

        const val NO_PADDING = "NoPadding"
        /**
         * Created on first access under a lock, so threads that arrive at the same time share one
         * instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { KMSHelper() }
        val instance: KMSHelper get() = instanceLazy.value

        /**
         * 安全SDK版本
         */
        val sdkVersion2: String
            get() {
                return SecKitClient.getSdkVersion()
            }
    }

    private var config: AppDistConfig? = null

    private var secKitClient: SecKitClient? = null

    private val appName: ByteArray = "YOUR_APP_NAME".toByteArray()

    private var accessKey: ByteArray? = null
    private var wbId: ByteArray? = null
    private var wbKeyId: ByteArray? = null
    private val wbVersion = 1

    /**
     * Reads accessKey, wbId and wbKeyId, so it must run after init has assigned them; before that,
     * nulls would be passed to the builder.
     */
    private fun buildInitParamSpec(): InitParamSpec {
        return InitParamSpec.newBuilder(appName)
            .setAccessKey(accessKey)
            .setWbId(wbId)
            .setWbKeyId(wbKeyId)
            .setWbVersion(wbVersion)
            // 获取安全临时密钥的方式
            .setSignMode(1).build()
    }

    internal fun init(config: AppDistConfig) {
        this.config = config
        accessKey = "YOUR_ACCESS_KEY".toByteArray()
        wbId = "YOUR_WB_ID".toByteArray()
        wbKeyId = "YOUR_WB_KEY_ID".toByteArray()
        // Called only after the credential fields above are set, because creating the client runs
        // buildInitParamSpec, which reads those fields.
        getSecKitClient(config.application)
    }

    private val app: Application?
        get() {
            return config?.application
        }

    @Synchronized
    private fun getSecKitClient(context: Context): SecKitClient {
        // The client is cached even when its init threw, so a failed init is not retried and later
        // encrypt calls fail into encrypt's catch.
        if (secKitClient == null) {
            val secKitClient = SecKitClient()
            val startTimestamp = System.currentTimeMillis()
            try {
                secKitClient.init(context, buildInitParamSpec())
                AppDistLogger.info(TAG, "SecKitClient init finish", startTimestamp)
            } catch (e: Throwable) {
                ErrorReporter.report(e)
                AppDistLogger.error(TAG, "SecKitClient init occur error: ${e.message}", startTimestamp)
            }
            this.secKitClient = secKitClient
        }
        // Non-null here because the branch above assigns the field and the method is synchronized.
        return secKitClient!!
    }

    @Throws(UnsupportedEncodingException::class)
    fun encryptMap(contentMap: Map<String, String>): ByteArray? {
        // Entries are joined in the map's iteration order, and only values are URL-encoded, not
        // keys; {a="x y", b="1"} becomes "a=x+y&b=1".
        var content = ""
        contentMap.forEach {
            // After the first entry, content always holds at least "=", so this adds "&" before
            // every entry except the first.
            if (!TextUtils.isEmpty(content)) content += "&"
            content += "${it.key}=${URLEncoder.encode(it.value, StandardCharsets.UTF_8.name())}"
        }
        return encrypt(content.toByteArray(StandardCharsets.UTF_8), AES_GCM)
    }

    private fun encrypt(plainText: ByteArray, algorithm: String): ByteArray? {
        // Despite its name, this is the Application from the stored config; it is null until init
        // has run, and encryption then yields null.
        val iSecKitClient = app ?: return null
        val startTimestamp = System.currentTimeMillis()
        return try {
            getSecKitClient(iSecKitClient).encrypt(iSecKitClient, plainText, algorithm, NO_PADDING).also {
                AppDistLogger.info(TAG, "SecKitClient encrypt finish.", startTimestamp)
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
            AppDistLogger.error(TAG, "SecKitClient encrypt occur error: ${e.message}", startTimestamp)
            null
        }
    }
}
