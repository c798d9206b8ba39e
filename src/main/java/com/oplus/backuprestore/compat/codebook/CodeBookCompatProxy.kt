/*
 * Connects backup and restore to the codebook app. It picks action names and a content URI
 * according to an OS check, calls that provider for a secure parameter and for a new phone's
 * public key, and checks the codebook signature against this app's or the platform's. It also
 * passes a public key between threads: setPublicKey stores the key and wakes a waiter under lock,
 * while fillPublicKey blocks until the key is set or the timeout passes. destroy resets this
 * state, so the next fillPublicKey waits again.
 */
package com.oplus.backuprestore.compat.codebook

import android.content.ContentProviderClient
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import app.clone.stats.CertAlgorithmUtils

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSCompatColorApplication
import com.oplus.backuprestore.compat.os.OSVersionCompat

class CodeBookCompatProxy : ICodeBookCompat {
    companion object {
        private const val TAG = "CodeBookCompatProxy"
        private const val CODEBOOK_PACKAGE = "com.coloros.codebook"
        private const val ANDROID_PACKAGE = "android"
        /**
         * This is how long fillPublicKey waits for setPublicKey, in milliseconds: 10000, which is
         * 10 seconds.
         */
        private const val TIMEOUT_MILLIS = 10000L

        // 获取codebook提供的公钥和删除临时密钥
        private const val publicKeyUri = "content://com.coloros.codebook.br/publickey"
        private const val deleteTempActionName = "oppo.action.CODEBOOK_BR_DELETE_TEMP_ACTION"
        private const val verifyActionName = "oppo.action.CODEBOOK_VERIFY_BR"

        private const val MAX_RETRY_COUNT = 3
        private const val securePropertyKey = "create_public_master_key"
        private const val keyCreatedKey = "br_public_master_key_created"
    }

    private val context = OSCompatColorApplication.getAppContext()
    private val lock = Any()

    /**
     * Only setPublicKey sets this flag and destroy clears it. When it is true, fillPublicKey hands
     * out publicKey as it is, even if that value is null or empty.
     */
    @Volatile
    private var keyReady = false
    private var publicKey: String? = ""

    override fun getDeleteTempAction(): String {
        // When the OS check passes, the shared constant from CodeBookCompat is used; otherwise
        // this class's private variant is used.
        return if (OSVersionCompat.getInstance().isOplusOs()) {
            CodeBookCompat.deleteTempActionName
        } else {
            deleteTempActionName
        }
    }

    /**
     * Returns an empty string if the client can't be acquired, the call returns no bundle, or the
     * call throws. The unstable client is released in finally, and only the length of the result
     * is logged.
     */
    override fun getSecureParam(): String {
        var secureParam = ""
        var providerClient: ContentProviderClient? = null
        try {
            val uri = Uri.parse(getContentUri())
            providerClient =
                context.contentResolver.acquireUnstableContentProviderClient(uri)
            providerClient?.let {
                val bundle = it.call("getSecure", null, null)
                bundle?.let { data ->
                    secureParam = data.getString("br_secure", "")
                }
            }
        } catch (e: Exception) {
            BackupLogger.e(TAG, "queryTEESecureParam, exception:$e")
        } finally {
            providerClient?.release()
        }
        BackupLogger.d(TAG, "queryTEESecureParam param length:${secureParam.length}")
        return secureParam
    }

    override fun getVerifyAction(): String {
        return if (OSVersionCompat.getInstance().isOplusOs()) {
            CodeBookCompat.verifyActionName
        } else {
            verifyActionName
        }
    }

    override fun isQuickStartSupported(): Boolean {
        return try {
            val applicationInfo = context.packageManager.getApplicationInfo(
                getCodeBookPackage(),
                PackageManager.GET_META_DATA
            )
            // If metaData is null, this call throws and the catch returns false. A missing package
            // also returns false, and so does a missing key.
            applicationInfo.metaData.getBoolean(CodeBookCompat.supportQuickStartKey)
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "supportQuickStartCodeBook ${e.message}")
            false
        }
    }

    /**
     * With the key ready, it copies publicKey into the bundle. Otherwise it waits once, and on a
     * timeout it stores an empty key through setPublicKey and returns without filling the bundle.
     * Because setPublicKey marks the key ready, later calls return at once with that empty key.
     */
    override fun fillPublicKey(bundle: Bundle) {
        synchronized(lock) {
            // 等待公钥就绪，超时后将公钥置空
            while (true) {
                if (keyReady) {
                    bundle.putString(CodeBookCompat.publicKeyName, publicKey)
                    return
                }
                (lock as Object).wait(TIMEOUT_MILLIS)
                if (!keyReady) {
                    BackupLogger.w(TAG, "wait time out! set public key to empty!")
                    setPublicKey("")
                    return
                }
            }
        }
    }

    /**
     * Resets the handshake, so the next fillPublicKey blocks until a fresh setPublicKey.
     */
    override fun destroy() {
        keyReady = false
        publicKey = ""
    }

    /**
     * notify wakes only one waiter. A caller that arrives later sees keyReady and returns without
     * waiting.
     */
    override fun setPublicKey(publicKey: String?) {
        BackupLogger.d(TAG, "setPublicKey:${publicKey?.length}")
        synchronized(lock) {
            keyReady = true
            this.publicKey = publicKey
            (lock as Object).notify()
        }
    }

    override fun getCodeBookPackage(): String {
        return CODEBOOK_PACKAGE
    }

    /**
     * Sends secureParam under br_secure to the provider's getPublicKey call and reads br_publickey
     * from the reply. Any failure gives an empty string, and the client is released in finally.
     */
    override fun fetchNewPhonePublicKey(secureParam: String?): String {
        var publicKey = ""
        var providerClient: ContentProviderClient? = null
        try {
            val bundle = Bundle()
            val uri = Uri.parse(getContentUri())
            bundle.putString("br_secure", secureParam)
            providerClient =
                context.contentResolver.acquireUnstableContentProviderClient(uri)
            providerClient?.let {
                val result = it.call("getPublicKey", null, bundle)
                result?.let { data ->
                    publicKey = data.getString("br_publickey", "")
                }
            }
        } catch (e: Exception) {
            BackupLogger.e(TAG, "queryNewPhonePublicKey ,exception:$e")
        } finally {
            providerClient?.release()
        }
        BackupLogger.d(TAG, "queryNewPhonePublicKey param length:${publicKey.length}")
        return publicKey
    }

    /**
     * Returns true only when the codebook signature hash is non-empty and equals this app's hash
     * or the android package's hash.
     */
    override fun isSignatureMatched(): Boolean {
        var result = false
        val hash1 = CertAlgorithmUtils.getPackageSignatureHash(CODEBOOK_PACKAGE)
        if (!TextUtils.isEmpty(hash1)) {
            val packageName = context.packageName
            val hash2 = CertAlgorithmUtils.getPackageSignatureHash(packageName)
            result = hash1 == hash2 || hash1 == CertAlgorithmUtils.getPackageSignatureHash(ANDROID_PACKAGE)
        }
        return result
    }

    /**
     * Uses the same OS switch as the action getters, so the URI matches the chosen action names.
     */
    fun getContentUri(): String {
        return if (OSVersionCompat.getInstance().isOplusOs()) {
            CodeBookCompat.publicKeyUri
        } else {
            publicKeyUri
        }
    }
}
