/*
 * Registers a receiver for two logout actions when the provider is created, and exposes a
 * key-value store through ContentProvider.call. call sends the LOAD, SAVE and CLEAR_CACHE methods
 * to private helpers. Each helper takes its key and value from the extras constants and picks an
 * encrypted or a plain store by the EXTRA_SP_MUST_ENCRYPTED flag. One read-write lock serves all
 * calls, so loads can run together while saves and clears run alone. The standard query, insert,
 * update, delete and getType methods do nothing.
 */
package com.platform.usercenter.account.ams.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import com.calnotec.AcSpUtils
import com.platform.usercenter.account.ams.broadcast.AcAccountOperateReceiver
import com.platform.usercenter.common.constants.AcConstants
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.SdkInfoUtil

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * 用于Account SDK的初始化工作和Account SDK SP操作能力
 */
@Keep
class AcAccountSdkInitProvider : ContentProvider() {
    /**
     * Bundle keys shared with callers of call: the fileName argument names the store, and these
     * keys carry the entry and the outcome.
     */
    companion object {
        /** tag */
        private const val TAG = "AcAccountSdkInitProvider"

        /** 文件操作：是否必须加密 */
        const val EXTRA_SP_MUST_ENCRYPTED = "EXTRA_SP_MUST_ENCRYPTED"

        /** 文件操作：sp的key */
        const val EXTRA_SP_KEY = "EXTRA_SP_KEY"

        /** 文件操作：sp的value */
        const val EXTRA_SP_VALUE = "EXTRA_SP_VALUE"

        /** Bundle返回：sp操作的结果 */
        const val EXTRA_RESULT = "EXTRA_RESULT"
    }

    /** 获取读写锁操作 */
    private val lock: ReentrantReadWriteLock by lazy { ReentrantReadWriteLock() }

    /**
     * When context is absent this returns false and no receiver is registered; otherwise one
     * receiver is registered per provider instance for both logout actions.
     */
    override fun onCreate(): Boolean {
        val context = context
        if (context == null) {
            AcLogUtil.e(TAG, "initialization context is null ")
            return false
        }
        AcLogUtil.i(TAG, "initialization accountSDKVersion=" + SdkInfoUtil.getSdkVersion() + " pkg name = " + context.packageName)
        // Registers for the logout broadcast, as AcAccountBaseSdkInitProvider does for the ID SDK.
        val filter = IntentFilter()
        filter.addAction(AcConstants.getProviderUsercenterAccountLogoutXor8())
        filter.addAction(AcConstants.ACTION_USERCENTER_ACCOUNT_LOGOUT)
        // Exported so other apps can send the logout broadcasts, but Android delivers only those
        // from senders that hold the named permission; with a null handler, onReceive runs on the
        // main thread.
        ContextCompat.registerReceiver(context, AcAccountOperateReceiver(), filter, "com.usercenter.permission.COMPONENT_SAFE", null, ContextCompat.RECEIVER_EXPORTED)
        return true
    }

    /**
     * The fileName argument names a preference store, not a file path. A null or empty name
     * returns null for every method before any lock is taken.
     */
    override fun call(method: String, fileName: String?, extras: Bundle?): Bundle? {
        AcLogUtil.i(TAG, "call method: $method, fileName: $fileName")
        if (fileName.isNullOrEmpty()) {
            return null
        }
        when (method) {
            "LOAD" -> {
                //使用相同的拷贝锁（读锁）进行读取文件
                lock.read {
                    return loadFromFile(fileName, extras)
                }
            }
            "SAVE" -> {
                //使用独立的拷贝锁（写锁）进行写入文件
                lock.write {
                    return saveToFile(fileName, extras)
                }
            }
            "CLEAR_CACHE" -> {
                //使用独立的拷贝锁（写锁）进行清理文件
                lock.write {
                    return clearCache(fileName, extras)
                }
            }
        }
        // Any other method name falls through to the base implementation.
        return super.call(method, fileName, extras)
    }

    /**
     * 保存到文件
     */
    private fun saveToFile(fileName: String, extras: Bundle?): Bundle {
        // Each failure path returns a bundle with EXTRA_RESULT false, so callers always get a
        // Boolean; it is true only when the store opens and put reports success.
        val bundle = Bundle()
        var result = false
        if (extras == null) {
            bundle.putBoolean(EXTRA_RESULT, false)
            AcLogUtil.e(TAG, "saveToFile $fileName error! extras is null.")
            return bundle
        }
        val spKey = extras.getString(EXTRA_SP_KEY)
        if (spKey.isNullOrEmpty()) {
            bundle.putBoolean(EXTRA_RESULT, false)
            AcLogUtil.e(TAG, "saveToFile $fileName error! sp key is null.")
            return bundle
        }
        val spValue = extras.getString(EXTRA_SP_VALUE)
        // Empty values are rejected too, so SAVE never stores an empty string; this matches
        // loadFromFile, which treats empty as absent.
        if (spValue.isNullOrEmpty()) {
            bundle.putBoolean(EXTRA_RESULT, false)
            AcLogUtil.e(TAG, "saveToFile $fileName error! sp value is null.")
            return bundle
        }
        //是否必须加密
        context!!.let {
            // The flag defaults to false, so leaving it out of the extras selects the plain store.
            val sp = if (extras.getBoolean(EXTRA_SP_MUST_ENCRYPTED, false)) {
                AcSpUtils.openEncryptedSp(fileName, it)
            } else {
                AcSpUtils.getSp(fileName, it)
            }
            if (sp != null) {
                result = sp.put(spKey, spValue)
            }
        }
        AcLogUtil.i(TAG, "write file $fileName $result")
        bundle.putBoolean(EXTRA_RESULT, result)
        return bundle
    }

    /**
     * 从文件读取
     */
    private fun loadFromFile(fileName: String, extras: Bundle?): Bundle? {
        // Each failure here returns null, not a bundle, so the caller cannot tell missing extras,
        // a missing key, an unopened store or an absent value apart. For example, a stored "abc"
        // comes back as EXTRA_RESULT "abc", while an unknown key yields the "" default and then
        // null.
        if (extras == null) {
            AcLogUtil.e(TAG, "loadFromFile $fileName error! extras is null.")
            return null
        }
        val spKey = extras.getString(EXTRA_SP_KEY)
        if (spKey.isNullOrEmpty()) {
            AcLogUtil.e(TAG, "loadFromFile $fileName error! sp key is null.")
            return null
        }
        val result: String?
        //是否必须加密
        context!!.let {
            val sp = if (extras.getBoolean(EXTRA_SP_MUST_ENCRYPTED, false)) {
                AcSpUtils.openEncryptedSp(fileName, it)
            } else {
                AcSpUtils.getSp(fileName, it)
            }
            // With the empty default, an absent key gives "" and an unopened store gives null; the
            // check below turns both into a null return.
            result = sp?.get(spKey, "")
        }
        AcLogUtil.i(TAG, "loadFromFile $fileName finish, value is null? ${result.isNullOrEmpty()}")
        if (!result.isNullOrEmpty()) {
            val bundle = Bundle()
            bundle.putString(EXTRA_RESULT, result)
            return bundle
        }
        return null
    }

    /**
     * Unlike the other helpers, this one accepts null extras: it then picks the plain store and,
     * with no key, clears every entry.
     */
    private fun clearCache(fileName: String, extras: Bundle?): Bundle {
        val context = context
        val bundle = Bundle()
        if (context == null) {
            AcLogUtil.e(TAG, "clearCache error! context is null")
            bundle.putBoolean(EXTRA_RESULT, false)
            return bundle
        }
        val result: Boolean
        try {
            //是否必须加密
            val sp = if (extras?.getBoolean(EXTRA_SP_MUST_ENCRYPTED, false) == true) {
                AcSpUtils.openEncryptedSp(fileName, context)
            } else {
                AcSpUtils.getSp(fileName, context)
            }
            val spKey = extras?.getString(EXTRA_SP_KEY)
            // An empty key is not null, so it goes to remove instead of clearing the whole store.
            if (spKey != null) {
                result = sp?.remove(spKey) ?: false
            } else {
                //清除所有key
                result = sp?.clear(context) ?: false
            }
            AcLogUtil.i(TAG, "clearCache file $fileName $result")
            bundle.putBoolean(EXTRA_RESULT, result)
        } catch (e: Throwable) {
            AcLogUtil.e(TAG, "clearCache file $fileName error! $e")
        }
        return bundle
    }

    /**
     * Data access through the standard provider methods is disabled; only call does any work.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
