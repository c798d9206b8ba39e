/*
 * Stores one JSON detail string per clone in its own preferences file named after the id, so each
 * record is read, written and wiped on its own.
 */
package com.oplus.backuprestore.common.utils

import android.content.Context
import android.content.SharedPreferences

class CloneRecord private constructor(private val preferences: SharedPreferences, val cloneId: Int) {

    companion object {
        const val CLONE_RECORD_PREFIX = "clone_record_"
        private const val DETAIL_KEY = "detail"

        fun obtain(cloneId: Int, context: Context): CloneRecord {
            // Id 3 opens "clone_record_3"; getPrefsName builds the same name without opening the
            // file.
            val preference = context.getSharedPreferences("$CLONE_RECORD_PREFIX$cloneId", Context.MODE_PRIVATE)
            return CloneRecord(preference, cloneId)
        }

        fun getPrefsName(cloneId: Int) = "$CLONE_RECORD_PREFIX$cloneId"
    }

    fun setDetail(json: String) {
        preferences.edit().putString(DETAIL_KEY, json).apply()
    }

    fun getDetail(): String? = preferences.getString(DETAIL_KEY, null)

    fun clear() {
        // Removes every key in this record's file asynchronously, while the file itself stays.
        preferences.edit().clear().apply()
    }
}
