/*
 * Sends the apps to hide to a system content provider, using the URI, method name and bundle keys
 * from HideAppManagerCompat. hideApp returns early below Android 15. Otherwise it fills one Bundle
 * with either a JSON form of the user-to-apps map or the plain app list, and passes it through
 * ContentResolver.call. Any exception while building or sending is logged, not thrown to the
 * caller.
 */
package com.oplus.backuprestore.compat.hideapp

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.google.gson.Gson
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.backuprestore.compat.os.OSVersionCompat
import java.util.ArrayList
import java.util.HashMap

class HideAppManagerCompatProxy : IHideAppManagerCompat {
    companion object {
        private const val TAG = "HideAppManagerCompatProxy"
    }
    private val context: Context = SdkCompatColorOSApplication.getAppContext()
    override fun hideApp(
        isMainUser: Boolean, listApp: ArrayList<String>,
        hideAppUserMap: HashMap<String, ArrayList<String>>?
    ) {
        BackupLogger.debugObject(TAG,
            "hideApp() isMainUser=$isMainUser, listApp=$listApp, hideAppUserMap=$hideAppUserMap")
        // requires Android V or later
        if (!SdkVersionUtils.isAndroid15OrLater()) {
            BackupLogger.w(TAG, "hideApp() not support below V.")
            return
        }
        runCatching {
            val bundle = Bundle()
            val contentUri = Uri.parse(HideAppManagerCompat.AUTHORITY_URI)
            val gson = Gson()
            // The JSON map is sent only when isOsAtLeast38 reports true and the map is non-empty.
            // Otherwise listApp is sent under a key chosen by isMainUser, and this includes a null
            // or empty map. For example, with a non-empty map but isOsAtLeast38 false and
            // isMainUser true, listApp goes under PARAM_SYSTEM_USER_APPS.
            if (OSVersionCompat.getInstance().isOsAtLeast38() && !hideAppUserMap.isNullOrEmpty()) {
                val jsonString = gson.toJson(hideAppUserMap)
                bundle.putString(HideAppManagerCompat.PARAM_MULTI_CLONE_APPS, jsonString)
                BackupLogger.debugObject(TAG, "hideApp() jsonString=$jsonString")
            } else {
                var param = HideAppManagerCompat.PARAM_SYSTEM_USER_APPS
                if (!isMainUser) {
                    param = HideAppManagerCompat.PARAM_MULTI_USER_APPS
                }
                bundle.putStringArrayList(param, listApp)
            }
            // The Bundle the provider returns is ignored, so callers learn nothing about the
            // outcome.
            context.contentResolver.call(
                contentUri,
                HideAppManagerCompat.METHOD_PUT_HIDDEN_APPS,
                null,
                bundle)
        }.onFailure {
            BackupLogger.e(TAG, "hideApp() exception=$it")
        }
    }
}
