/*
 * Uses the ContentProvider lifecycle to give AuthSdk a ContextHolder built from the provider's
 * context once the system creates the provider. It serves no data.
 */
package com.heytap.mspsdk.auth

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import sdkinit.AuthSdk
import sdkinit.ContextHolder

public class SDKInitProvider : ContentProvider() {

    public override fun onCreate(): Boolean {
        // If context is null, contextHolder is left unset, yet onCreate still returns true.
        context?.let {
            AuthSdk.contextHolder = ContextHolder(it)
        }
        return true
    }

    public override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // All data operations are stubs: query, getType and insert return null, and delete and
        // update report 0 rows.
        return null
    }

    public override fun getType(uri: Uri): String? {
        return null
    }

    public override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    public override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    public override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }
}
