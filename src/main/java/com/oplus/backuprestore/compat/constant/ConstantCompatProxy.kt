/*
 * Implements IConstantCompat by choosing between two name sets: the constants in its own companion
 * and those in ConstantCompat. Most name getters call OSVersionCompat.getInstance().isOplusOs() on
 * every call and return the ConstantCompat value when it is true. The restore profile directory is
 * decided once and cached. Matcher methods accept a value from either set, so input using either
 * naming scheme is recognised. A few getters return fixed values, and getMarketPackage chooses by
 * SDK level.
 */
package com.oplus.backuprestore.compat.constant

import android.Manifest
import android.os.Build
import android.os.Bundle
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.OSVersionCompat

class ConstantCompatProxy: IConstantCompat {
    companion object {
        const val COMPLETE_PAGE_ACTIVITY: String = "com.coloros.selnezo.CompletePage"
        const val STATEMENT_PAGE_ACTIVITY: String = "com.coloros.selnezo.activity.statementpage"
        const val ACTION_ACTIVATE_STATISTICS: String = "oppo.intent.action.ACTIVATE_STATISTICS"
        const val ACTION_OPEN_FILEMANAGER: String = "oppo.intent.action.OPEN_FILEMANAGER"
        const val ACTION_THERMAL_LEVEL_CHANGE: String = "oppo.intent.action.THERMAL_LEVEL_CHANGE"
        const val ACTION_NAV_GESTURES_GUIDE_FINISHED: String = "oppo.intent.action.NAV_GESTURES_GUIDE_FINISHED"
        const val ACTION_SUI_PANEL_ENABLE: String = "oppo.intent.action.SUI_PANEL_ENABLE"
        const val OS_VERSION_STR_KEY: String = "ColorOSVersion"
        const val OS_VERSION_INT_KEY: String = "ColorOSVersionInt"
        const val GESTURE_FOLDER_NAME: String = "OppoGesture"
        const val MARKET_PACKAGE: String = "com.oppo.market"
        const val OS_SUPPORT_EXTRA_KEY: String = "isColorOSSupport"
        const val RESTORE_PROFILE_PATH: String = "/data/oppo/profiles/restore/"
        const val PROCESS_FLAG_PROVIDER_AUTHORITY: String = "com.coloros.cloud.processflagprovider"
        const val GALLERY_PACKAGE: String = "com.coloros.gallery"
        const val PHONE_CLONE_START_ACTION: String = "com.coloros.intent.action.phone_clone.start_new_phone"
        const val ROM_UPDATE_LIST_URI: String = "content://com.nearme.romupdate.provider.db/update_list"
        const val OS_TAG: String = "coloros"

        /**
         * Same branch rule as the other getters, but it runs only through the restoreProfilePath
         * lazy.
         */
        private fun computeRestoreProfilePath(): String {
            return if (OSVersionCompat.getInstance().isOplusOs()) {
                ConstantCompat.RESTORE_PROFILE_PATH
            } else {
                RESTORE_PROFILE_PATH
            }
        }
    }

    /**
     * Maps a package name to paths relative to its data directory. getDatabaseFilesMap returns
     * this map itself, so changes a caller makes are seen by every later caller.
     */
    private var databaseFiles: HashMap<String, Array<String>> = hashMapOf("com.oppo.trafficmonitor" to arrayOf("databases/network.db,databases/network.db-journal"))

    /**
     * Caches the first result, so if isOplusOs() later returned a different answer,
     * getRestoreProfileDir would still give the first path.
     */
    private val restoreProfilePath = lazy {
        computeRestoreProfilePath()
    }

    private fun getRestoreProfilePath(): String {
        return restoreProfilePath.value
    }

    override fun getCompletePageActivity(): String {
        return if (OSVersionCompat.getInstance().isOplusOs()) {
            ConstantCompat.COMPLETE_PAGE_ACTIVITY
        } else {
            COMPLETE_PAGE_ACTIVITY
        }
    }

    override fun getRestoreProfileDir(): String {
        return getRestoreProfilePath()
    }

    /**
     * Below Android 11 the array holds just WRITE_EXTERNAL_STORAGE. On Android 11 and later it is
     * empty.
     */
    override fun getRequiredPermissions(): Array<String> {
        val permissions = ArrayList<String>()
        if (!SdkVersionUtils.isAndroid11OrLater()) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        return permissions.toTypedArray()
    }

    /**
     * Kotlin == on String? compares by equals and is null-safe, so a null action gives false.
     */
    override fun isActivateStatisticsAction(action: String?): Boolean {
        return ConstantCompat.ACTION_ACTIVATE_STATISTICS == action || ACTION_ACTIVATE_STATISTICS == action
    }

    /**
     * A missing key counts as false, so the result is true only when either key is present and set
     * to true.
     */
    override fun isOsSupportExtra(bundle: Bundle): Boolean {
        return bundle.getBoolean(OS_SUPPORT_EXTRA_KEY, false) || bundle.getBoolean(ConstantCompat.OS_SUPPORT_EXTRA_KEY, false)
    }

    override fun getStatementPageActivity(): String {
        return if (OSVersionCompat.getInstance().isOplusOs()) {
            ConstantCompat.STATEMENT_PAGE_ACTIVITY
        } else {
            STATEMENT_PAGE_ACTIVITY
        }
    }

    override fun getOpenFileManagerAction(): String {
        return if (OSVersionCompat.getInstance().isOplusOs()) {
            ConstantCompat.ACTION_OPEN_FILEMANAGER
        } else {
            ACTION_OPEN_FILEMANAGER
        }
    }

    /**
     * Unlike the getters around it, this returns the proxy's own authority with no OS check.
     */
    override fun getProcessFlagProviderAuthority(): String {
        return PROCESS_FLAG_PROVIDER_AUTHORITY
    }

    override fun getThermalLevelChangeAction(): String {
        return if (OSVersionCompat.getInstance().isOplusOs()) {
            ConstantCompat.ACTION_THERMAL_LEVEL_CHANGE
        } else {
            ACTION_THERMAL_LEVEL_CHANGE
        }
    }

    override fun isSuiPanelEnableAction(action: String?): Boolean {
        return ConstantCompat.ACTION_SUI_PANEL_ENABLE == action || ACTION_SUI_PANEL_ENABLE == action
    }

    override fun getGestureFolderName(): String {
        return if (OSVersionCompat.getInstance().isOplusOs()) {
            ConstantCompat.GESTURE_FOLDER_NAME
        } else {
            GESTURE_FOLDER_NAME
        }
    }

    override fun isGestureFolder(folderName: String): Boolean {
        // Compared ignoring case, so "oppogesture" or "OPPOGESTURE" also match.
        return ConstantCompat.GESTURE_FOLDER_NAME.equals(folderName, true) || GESTURE_FOLDER_NAME.equals(folderName, true)
    }

    override fun getRomUpdateListUri(): String {
        return if (OSVersionCompat.getInstance().isOplusOs()) {
            ConstantCompat.ROM_UPDATE_LIST_URI
        } else {
            ROM_UPDATE_LIST_URI
        }
    }

    /**
     * Case-insensitive match against either tag, as in isGestureFolder.
     */
    override fun isOsTag(tagName: String): Boolean {
        return ConstantCompat.OS_TAG.equals(tagName, true) || OS_TAG.equals(tagName, true)
    }

    override fun getDatabaseFilesMap(): HashMap<String, Array<String>> {
        return databaseFiles
    }

    override fun getOsVersionIntKey(): String {
        return if (OSVersionCompat.getInstance().isOplusOs()) {
            ConstantCompat.OS_VERSION_INT_KEY
        } else {
            OS_VERSION_INT_KEY
        }
    }

    /**
     * Fixed value, with no OS check.
     */
    override fun getMelsaRenStartAction(): String {
        return PHONE_CLONE_START_ACTION
    }

    override fun getOsVersionStrKey(): String {
        return if (OSVersionCompat.getInstance().isOplusOs()) {
            ConstantCompat.OS_VERSION_STR_KEY
        } else {
            OS_VERSION_STR_KEY
        }
    }

    /**
     * Always true for this implementation.
     */
    override fun isCompatibleOs(): Boolean {
        return true
    }

    override fun isNavGesturesGuideFinished(action: String?): Boolean {
        return ConstantCompat.ACTION_NAV_GESTURES_GUIDE_FINISHED == action || ACTION_NAV_GESTURES_GUIDE_FINISHED == action
    }

    override fun getGalleryPackage(): String {
        return GALLERY_PACKAGE
    }

    /**
     * Chooses by SDK level, not OS. For example, SDK 28 is below Q (29) and gets this class's
     * MARKET_PACKAGE, while SDK 29 and above get ConstantCompat.MARKET_PACKAGE.
     */
    override fun getMarketPackage(): String {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            MARKET_PACKAGE
        } else {
            ConstantCompat.MARKET_PACKAGE
        }
    }
}
