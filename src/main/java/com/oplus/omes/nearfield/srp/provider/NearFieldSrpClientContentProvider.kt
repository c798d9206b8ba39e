/*
 * Answers only the verifyPassword call. It builds a default failure bundle, then returns that
 * bundle unchanged if the context is missing, the caller lacks permission, the method name differs
 * or the extras are empty. Otherwise it hands the extras and that same bundle to the holder's
 * NearFieldSrpImpl and returns whatever the bundle then holds. The query, insert, update, delete
 * and getType overrides do no work.
 */
package com.oplus.omes.nearfield.srp.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.SystemClock

import com.oplus.omes.nearfield.srp.NearFieldSrpImpl
import com.oplus.omes.nearfield.srp.SrpPermissionChecker
import com.oplus.omes.nearfield.srp.utils.SrpHolder
import com.oplus.omes.nearfield.srp.utils.SrpLogger

class NearFieldSrpClientContentProvider : ContentProvider() {
    private val TAG = "NearFieldSrpClientContentProvider"
    private val VERIFY_PASSWORD = "verifyPassword"
    private val nearFieldSrpImpl: NearFieldSrpImpl

    init {
        // Taken at construction, so this provider keeps one implementation instance for its
        // lifetime.
        nearFieldSrpImpl = SrpHolder.getInstance()
    }

    override fun onCreate(): Boolean {
        return false
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Taken before any check and passed to verifyPassword as the call's start time.
        val startTime = SystemClock.elapsedRealtime()
        val uid = Binder.getCallingUid()
        SrpLogger.d(TAG, "call method=$method; call package=$callingPackage; call uid=$uid")
        val applicationContext = context

        // Failure defaults: every early return sends RESULT false, LOCK_TIME 0 and an empty ELSKF
        // array.
        val bundle = Bundle().apply {
            putBoolean("RESULT", false)
            putLong("LOCK_TIME", 0)
            putByteArray("ELSKF", "".encodeToByteArray())
        }

        if (applicationContext == null) {
            return bundle
        }

        // Permission is checked before the method name, so an unpermitted caller gets the default
        // bundle whatever method it names.
        if (!SrpPermissionChecker.checkPermission(callingPackage, uid)) {
            SrpLogger.e(TAG, -7015, "call content provider, no permission")
            return bundle
        }
        if (method != VERIFY_PASSWORD) {
            SrpLogger.e(TAG, -7016, "call content provider, method invalid")
            return bundle
        }

        val eLskf = extras?.getByteArray("ELSKF")
        val requestId = extras?.getString("REQUEST_ID")
        // An empty byte array or an empty request id is rejected the same way as a missing one.
        if (eLskf == null || eLskf.isEmpty() || requestId.isNullOrEmpty()) {
            SrpLogger.e(TAG, -7017, "call content provider, lskf or requestId invalid")
            return bundle
        }
        // verifyPassword receives the shared bundle, and its result reaches the caller only
        // through what it writes into it.
        nearFieldSrpImpl.verifyPassword(applicationContext, eLskf, requestId, bundle, startTime)
        return bundle
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return ""
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
