/*
 * Tracks a fold state read from a global settings key and reports it to one weakly held listener.
 * registerObserver subscribes this ContentObserver to that key's URI, stores the listener and
 * seeds the companion flag `folded`. onChange then calls refreshFoldState, which rereads the
 * setting, updates `folded` and notifies the listener. Because `folded` lives in the companion
 * object, every instance writes the same shared value. unregisterObserver drops the subscription
 * and the listener.
 */
package com.oplus.backuprestore.common.base

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.provider.Settings
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import java.lang.ref.WeakReference

/**
 * @Description 观察折叠状态
 */
class FoldStatusObserver (private val context: Context) : ContentObserver(null) {
    private val foldingModeUri = Settings.Global.getUriFor(FOLDING_MODE_KEY)

    //self defined interface
    interface FoldListener {
        fun onFoldStateChanged(isFolded: Boolean) {}
    }

    companion object {
        private const val TAG = "FoldStatusObserver"

        // foldingModeKey oplus_system_folding_mode
        private const val FOLDING_MODE_KEY = "oplus_system_folding_mode"

        //1表示折叠状态
        private const val FOLDED_VALUE = 1

        @JvmStatic
        var folded: Boolean = false

        @JvmStatic
        fun initialize() {
            // nothing to initialize
        }
    }

    /**
     * A weak reference keeps this observer from holding the listener alive, so get() may return
     * null and the notification is then silently skipped.
     */
    private var listenerRef: WeakReference<FoldListener?>? = null

    // refresh the fold state and notify the listener
    fun refreshFoldState() {
        // A missing key falls back to -1, which never equals FOLDED_VALUE, so an absent setting
        // reads as unfolded.
        folded = Settings.Global.getInt(
            context.contentResolver,
            FOLDING_MODE_KEY, -0x1
        ) == FOLDED_VALUE
        val listener = listenerRef?.get()
        listener?.onFoldStateChanged(folded)
    }

    //查询折叠态
    fun queryFoldState(): Boolean {
        return Settings.Global.getInt(
            context.contentResolver,
            FOLDING_MODE_KEY, -1
        ) == FOLDED_VALUE
    }

    //regist watcher fold listener
    fun registerObserver(
        contentResolver: ContentResolver,
        foldListener: FoldListener
    ) {
        contentResolver.registerContentObserver(foldingModeUri, false, this)
        // The flag is set to folded first and keeps that value when isDeviceOnline() is false;
        // otherwise the actual setting replaces it.
        folded = true
        listenerRef = WeakReference(foldListener)
        if (DeviceUtilCompat.getInstance().isDeviceOnline()) {
            folded = queryFoldState()
        }
    }

    // unregister watcher
    fun unregisterObserver(contentResolver: ContentResolver) {
        contentResolver.unregisterContentObserver(this)
        listenerRef?.clear()
        listenerRef = null
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        // Changes to any other URI delivered to this observer are ignored.
        if (foldingModeUri == uri) {
            refreshFoldState()
        }
    }

}
