/*
 * Reads typed extras from an Intent or Bundle and query parameters from an Intent's data URI, and
 * checks whether a package has an activity for an action. Each reader accepts null inputs and
 * catches any Throwable from the platform call. It logs the error through BackupLogger under TAG
 * and returns a fallback instead of propagating. Primitive readers fall back to the caller's
 * defaultValue, and most object readers fall back to null. getStringExtra, getStringFromBundle and
 * getQueryParameter return an empty string instead. The functions hold no state, so calls may come
 * in any order.
 */
package com.oplus.backuprestore.common.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable

object IntentUtils {

    const val TAG = "IntentUtils"

    @JvmStatic
    fun getBooleanExtra(intent: Intent?, name: String?, defaultValue: Boolean): Boolean {
        // Catching Throwable rather than Exception means any error raised while the platform reads
        // the extras becomes the default value instead of reaching the caller.
        return try {
            // A null name skips the lookup, and a null intent makes the let yield null, so both
            // reach the elvis; for example, getBooleanExtra(null, "k", true) returns true.
            name?.let { intent?.getBooleanExtra(name, defaultValue) } ?: defaultValue
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "getBooleanExtra ${e.message}")
            defaultValue
        }
    }

    @JvmStatic
    fun getBundleExtra(intent: Intent?, name: String?): Bundle? {
        return try {
            name?.let { intent?.getBundleExtra(name) }
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "getBundleExtra ${e.message}")
            null
        }
    }

    @JvmStatic
    fun getCharSequenceExtra(intent: Intent?, name: String?): CharSequence? {
        return try {
            name?.let { intent?.getCharSequenceExtra(name) }
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "getCharSequenceExtra ${e.message}")
            null
        }
    }

    @JvmStatic
    fun getIntExtra(intent: Intent?, name: String?, defaultValue: Int): Int {
        return try {
            name?.let { intent?.getIntExtra(name, defaultValue) } ?: defaultValue
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "getIntExtra ${e.message}")
            defaultValue
        }
    }

    @JvmStatic
    fun <T : Parcelable?> getParcelableArrayExtra(
        intent: Intent?,
        name: String?
    ): Array<Parcelable>? {
        return try {
            // Reads through intent.extras and the Bundle's getter rather than an Intent getter, so
            // the raw Parcelable array comes back; a missing key gives null.
            name?.let { intent?.extras?.getParcelableArray(name) }
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "getParcelableArrayExtra ${e.message}")
            null
        }
    }

    @JvmStatic
    fun <T : Parcelable> getParcelableExtra(intent: Intent?, name: String?): T? {
        return try {
            // The result is typed by the caller's T; a null name, a null intent or an absent key
            // all give null.
            name?.let { intent?.getParcelableExtra<T>(name) }
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "getParcelableExtra ${e.message}")
            null
        }
    }

    @JvmStatic
    fun getShortExtra(intent: Intent?, name: String?, defaultValue: Short): Short {
        return try {
            name?.let { intent?.getShortExtra(name, defaultValue) } ?: defaultValue
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "getShortExtra ${e.message}")
            defaultValue
        }
    }

    @JvmStatic
    fun getStringArrayListExtra(intent: Intent?, name: String?): ArrayList<String>? {
        return try {
            name?.let { intent?.getStringArrayListExtra(name) }
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "getStringArrayListExtra ${e.message}")
            null
        }
    }

    @JvmStatic
    fun getStringExtra(intent: Intent?, name: String?): String? {
        return try {
            // A null name, a null intent or an absent key all become the empty string, and so does
            // the catch branch, so although the type is nullable this function hands back ""
            // rather than null.
            name?.let { intent?.getStringExtra(name) } ?: ""
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "getStringExtra ${e.message}")
            ""
        }
    }

    @JvmStatic
    fun getStringFromBundle(bundle: Bundle?, name: String?): String? {
        try {
            // containsKey is checked first so an absent key falls through to the empty string
            // below; a key that is present but mapped to null returns that null.
            if (name != null && bundle != null && bundle.containsKey(name)) {
                return bundle.getString(name)
            }
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "getStringFromBundle ${e.message}")
        }
        return ""
    }

    @JvmStatic
    fun getQueryParameter(intent: Intent?, param: String): String {
        return try {
            // Reads from the Intent's data URI, not its extras; no data URI, no such parameter, or
            // a thrown error all give "".
            intent?.data?.getQueryParameter(param) ?: ""
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "getStringExtra ${e.message}")
            ""
        }
    }

    @JvmStatic
    fun getParcelableArrayFromBundle(bundle: Bundle?, name: String?): Array<Parcelable?>? {
        return try {
            // The inner return leaves the function directly with the Bundle's array; null inputs
            // or an absent key fall through to null.
            if (name != null && bundle != null && bundle.containsKey(name)) {
                return bundle.getParcelableArray(name)
            }
            null
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "getParcelableArrayFromBundle ${e.message}")
            null
        }
    }

    /**
     * 用于判断指定应用是否支持某个action。
     * @param context Context?
     * @param action String?
     * @param packageName String?
     * @return Boolean
     */
    @JvmStatic
    fun isActionSupported(context: Context?, action: String?, packageName: String?): Boolean {
        // Blank strings count as missing, so a whitespace-only action or package returns false
        // without querying PackageManager.
        if (context == null || action.isNullOrBlank() || packageName.isNullOrBlank()) {
            return false
        }
        val packageManager = context.packageManager
        val intent = Intent(action)
        // Restricting the Intent to one package means only that app's activities can match.
        intent.setPackage(packageName)
        // MATCH_DEFAULT_ONLY keeps only activities whose filters include the default category,
        // that is, those an implicit startActivity could launch.
        val resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        BackupLogger.d(TAG, "isActionSupport resolveInfo.size:${resolveInfo.size}")
        // One or more matching activities counts as supported.
        return if (resolveInfo.size > 0) {
            true
        } else {
            false
        }
    }
}
