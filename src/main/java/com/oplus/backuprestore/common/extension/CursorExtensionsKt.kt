/*
 * Reads a column by name from the cursor's current row; an unknown column (index below zero) or a
 * null string or blob value yields "", 0, 0L or an empty array instead.
 */
@file:JvmName("CursorExtensionsKt")

package com.oplus.backuprestore.common.extension

import android.database.Cursor

fun Cursor.getStringOrEmpty(columnName: String): String {
    return getColumnIndex(columnName).takeIf { it >= 0 }?.let { getString(it) } ?: ""
}

fun Cursor.getIntOrDefault(columnName: String): Int {
    return getColumnIndex(columnName).takeIf { it >= 0 }?.let { getInt(it) } ?: 0
}

fun Cursor.getLongOrDefault(columnName: String): Long {
    return getColumnIndex(columnName).takeIf { it >= 0 }?.let { getLong(it) } ?: 0L
}

fun Cursor.getBlobOrEmpty(columnName: String): ByteArray {
    return getColumnIndex(columnName).takeIf { it >= 0 }?.let { getBlob(it) } ?: ByteArray(0)
}
