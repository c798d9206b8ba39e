/*
 * Keeps transfer counters, the next clone id and a JSON clone list in one SharedPreferences
 * instance supplied by the caller; the integer fields go through the intPreference delegate with a
 * default of 0.
 */
package com.oplus.backuprestore.common.utils

import android.content.SharedPreferences
import com.oplus.backuprestore.common.extension.intPreference

class CloneListStore(private val prefs: SharedPreferences) {
    companion object {
        const val CLONE_RECORD_LIST_KEY = "clone_record_list"
        const val INGOING_COUNT_KEY = "ingoing_count"
        const val OUTGOING_COUNT_KEY = "outgoing_count"
        const val CLONE_LIST_KEY = "clone_list"
        const val NEXT_CLONE_ID_KEY = "next_clone_id"
    }

    var ingoingCount: Int by prefs.intPreference(INGOING_COUNT_KEY, 0)
    var outgoingCount: Int by prefs.intPreference(OUTGOING_COUNT_KEY, 0)
    var nextCloneId: Int by prefs.intPreference(NEXT_CLONE_ID_KEY, 0)

    var cloneList: String?
        get() = prefs.getString(CLONE_LIST_KEY, null)
        set(json) {
            // apply writes asynchronously, and a null json removes the key, so the getter returns
            // null again.
            prefs.edit().putString(CLONE_LIST_KEY, json).apply()
        }
}
