/*
 * Encrypts and decrypts data through a SecKitClient configured with a fixed service name, access
 * key and white-box key id and version. encryptString turns text into bytes and hands them to
 * encryptBytes, which calls the client with the chosen algorithm and padding (AES-256-GCM and
 * NoPadding by default). decrypt passes ciphertext bytes back to the client and decodes the result
 * as UTF-8. Failures in either direction are logged and returned as null rather than thrown. The
 * client is created lazily by the first encrypt or decrypt call.
 */
package com.oplus.backuprestore.compat.market.seckit

import android.annotation.SuppressLint
import android.content.Context
import com.heytap.omas.omkms.api.SecKitClient
import com.heytap.omas.omkms.data.InitParamSpec
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import java.util.Base64

object SeckitHelper {
    private const val TAG = "SeckitHelper"
    /**
     * Captured once when the object is initialised and reused for client init and every encrypt
     * and decrypt call.
     */
    private val appContext: Context = BaseApplication.getAppContext()

    /**
     * serviceName 固定值
     */
    private const val serviceName = "cdo-resource-open-api"

    /**
     * 创建的accessKey
     */
    private const val accessKey = "YOUR_ACCESS_KEY"

    /**
     * 创建的密钥id
     */
    private const val wbId = "YOUR_WB_ID"

    /**
     * key id
     */
    private const val wbKeyId = "YOUR_WB_KEY_ID"

    /**
     * key version
     */
    private const val wbVersion = 1

    /**
     * 默认的加密算法
     */
    private const val defaultAlgorithm = "AES-256-GCM"

    /**
     * 默认的填充模式
     */
    private const val defaultPadding = "NoPadding"

    /**
     * seckit client配置
     */
    private fun getSecKitClient(): SecKitClient {
        return wbSecKitClient
    }


    /**
     * If the builder or init throws, the exception reaches the encrypt or decrypt call that
     * triggered it, is caught and logged there, and the lazy initialiser runs again on the next
     * access.
     */
    private val wbSecKitClient: SecKitClient by lazy {
        // Each string parameter is passed as its UTF-8 bytes, the Kotlin toByteArray default.
        val initParamSpec: InitParamSpec = InitParamSpec.newBuilder(serviceName.toByteArray())
            .setAccessKey(accessKey.toByteArray())
            .setWbId(wbId.toByteArray())
            .setWbKeyId(wbKeyId.toByteArray())
            .setWbVersion(wbVersion)
            .build()
        val secKitClient = SecKitClient()
        secKitClient.init(appContext, initParamSpec)
        return@lazy secKitClient
    }

    /**
     * 加密字符串，密文为字节数组类型
     */
    fun encryptString(
        plainText: String?,
        algorithm: String = defaultAlgorithm,
        paddingMode: String = defaultPadding
    ): ByteArray? {
        // A null plainText stays null, so encryptBytes returns null without calling the client.
        val plainBytes = plainText?.toByteArray()
        return encryptBytes(plainText = plainBytes, algorithm, paddingMode)
    }

    /**
     * 加密字节数组，密文为字节数组类型
     */
    private fun encryptBytes(
        plainText: ByteArray?,
        algorithm: String? = defaultAlgorithm,
        paddingMode: String? = defaultPadding
    ): ByteArray? {
        // Stays null when plainText is null or the client throws, so a null result means either
        // nothing to encrypt or a failed encryption.
        var encryptedBytes: ByteArray? = null
        try {
            if (plainText != null) {
                encryptedBytes = getSecKitClient().encrypt(
                    appContext,
                    plainText,
                    algorithm,
                    paddingMode
                )
            }
        } catch (e: Exception) {
            BackupLogger.e(TAG, "encrypt() e=$e")
        }
        return encryptedBytes
    }

    /**
     * 加密字符串，密文为字符串类型
     */
    @SuppressLint("NewApi")
    private fun encryptToBase64(
        plainText: String?,
        algorithm: String? = defaultAlgorithm,
        paddingMode: String? = defaultPadding
    ): String {
        val encoder = Base64.getEncoder()
        val plainBytes: ByteArray? = plainText?.toByteArray()
        // Goes through the same encryptBytes path, so failures are caught and logged there before
        // encoding.
        val encryptedBytes = encryptBytes(plainText = plainBytes, algorithm, paddingMode)
        val encodeString = encoder.encodeToString(encryptedBytes)
        return encodeString
    }

    /**
     * 解密密文，密文为字节数组类型
     */
    fun decrypt(secretText: ByteArray?): String? {
        // Null covers a null input, a null result from the client and any caught exception.
        var result: String? = null
        try {
            if (secretText != null) {
                // A null from the client is kept as a null result, not turned into an empty
                // string.
                val bytes = getSecKitClient().decrypt(appContext, secretText)
                result = bytes?.let { String(it, Charsets.UTF_8) }
            }
        } catch (e: Exception) {
            BackupLogger.e(TAG, "decrypt() e=$e")
        }

        return result
    }
}
