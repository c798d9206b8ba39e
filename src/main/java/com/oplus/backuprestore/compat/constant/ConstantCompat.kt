/*
 * Holds constant names and the running package name, and forwards every IConstantCompat call to a
 * proxy object. getInstance hands out a single instance built in InstanceHolder, whose proxy is
 * created by class name through ReflectClassNameInstance.createInstance and cast to
 * IConstantCompat. The companion also keeps the current package name, and isBackupRestoreApp
 * checks it against APP_PACKAGE_NAME only once, the first time it is read. Assign packageName
 * before anything reads isBackupRestoreApp.
 */
package com.oplus.backuprestore.compat.constant

import android.os.Bundle
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * Each override returns the proxy's result unchanged. The companion constants here are the values
 * ConstantCompatProxy returns or also accepts when isOplusOs() holds.
 */
class ConstantCompat(private val proxy: IConstantCompat) : IConstantCompat {
    companion object {
        const val LOCALE_EN_US: String = "en-US"
        const val LOCALE_ZH_TW: String = "zh-TW"
        const val LOCALE_ZH_HK: String = "zh-HK"

        const val LOCALE_ZH_CN: String = "zh-CN"

        const val REGION_CN: String = "CN"

        const val REGION_TW: String = "TW"

        const val REGION_HK: String = "HK"

        const val OS_NAME_ANDROID: String = "Android"

        const val COMPLETE_PAGE_ACTIVITY: String = "com.oplus.selnezo.CompletePage"

        const val STATEMENT_PAGE_ACTIVITY: String = "com.oplus.selnezo.activity.statementpage"

        const val ACTION_ACTIVATE_STATISTICS: String = "oplus.intent.action.ACTIVATE_STATISTICS"

        const val ACTION_OPEN_FILEMANAGER: String = "oplus.intent.action.filemanager.OPEN_FILEMANAGER"

        const val ACTION_THERMAL_LEVEL_CHANGE: String = "oplus.intent.action.THERMAL_LEVEL_CHANGE"

        const val CODEBOOK_PACKAGE: String = "com.oplus.codebook.br"

        const val ACTION_NAV_GESTURES_GUIDE_FINISHED: String = "com.android.launcher.action.NAV_GESTURES_GUIDE_FINISHED"

        const val ACTION_SUI_PANEL_ENABLE: String = "oplus.intent.action.SUI_PANEL_ENABLE"

        const val OS_VERSION_STR_KEY: String = "OSVersionStr"

        const val OS_VERSION_INT_KEY: String = "OSVersionInt"

        const val GESTURE_FOLDER_NAME: String = "OplusGesture"

        const val MARKET_PACKAGE: String = "com.heytap.market"

        const val OS_SUPPORT_EXTRA_KEY: String = "isOplusOSSupport"

        const val RESTORE_PROFILE_PATH: String = "/data/oplus/profiles/restore/"

        const val PROCESS_FLAG_PROVIDER_AUTHORITY: String = "com.oplus.cloud.processflagprovider"

        /**
         * The JVM initializes InstanceHolder on first access, so the first getInstance call
         * creates the proxy by reflection and every later call returns that same object.
         */
        @JvmStatic
        fun getInstance(): ConstantCompat = InstanceHolder.getInstance()
        /**
         * The lazy block compares whatever packageName holds at its first read and caches the
         * result. Setting packageName after that has no effect on isBackupRestoreApp.
         */
        private val isBackupRestoreAppState = lazy { packageName == APP_PACKAGE_NAME }

        val isBackupRestoreApp: Boolean
            get() = isBackupRestoreAppState.value

        const val ROM_UPDATE_LIST_URI: String = "content://com.oplus.romupdate.provider.db/update_list"

        const val OS_TAG: String = "oplusos"

        const val APP_PACKAGE_NAME: String = "com.ixlalor.backuprestore"

        /**
         * Backing field for packageName. The only reader shown is isBackupRestoreAppState.
         */
        private var currentPackage = ""

        /**
         * JvmStatic exposes the getter and setter to Java as static methods on ConstantCompat.
         */
        @JvmStatic
        var packageName
            get() = currentPackage
            set(value) { currentPackage = value }
    }

    /**
     * Each override below adds no logic of its own. Behaviour, such as which constant set is
     * chosen, lives in the proxy.
     */
    override fun getCompletePageActivity() = proxy.getCompletePageActivity()

    override fun getRestoreProfileDir() = proxy.getRestoreProfileDir()

    override fun getRequiredPermissions() = proxy.getRequiredPermissions()

    override fun isActivateStatisticsAction(action: String?) = proxy.isActivateStatisticsAction(action)

    override fun isOsSupportExtra(bundle: Bundle) = proxy.isOsSupportExtra(bundle)

    override fun getStatementPageActivity() = proxy.getStatementPageActivity()

    override fun getOpenFileManagerAction() = proxy.getOpenFileManagerAction()

    override fun getProcessFlagProviderAuthority() = proxy.getProcessFlagProviderAuthority()

    override fun getThermalLevelChangeAction() = proxy.getThermalLevelChangeAction()

    override fun isSuiPanelEnableAction(action: String?) = proxy.isSuiPanelEnableAction(action)

    override fun getGestureFolderName() = proxy.getGestureFolderName()

    override fun isGestureFolder(folderName: String) = proxy.isGestureFolder(folderName)

    override fun getRomUpdateListUri() = proxy.getRomUpdateListUri()

    override fun isOsTag(tagName: String) = proxy.isOsTag(tagName)

    override fun getDatabaseFilesMap() = proxy.getDatabaseFilesMap()

    override fun getOsVersionIntKey() = proxy.getOsVersionIntKey()

    override fun getMelsaRenStartAction() = proxy.getMelsaRenStartAction()

    override fun getOsVersionStrKey() = proxy.getOsVersionStrKey()

    override fun isCompatibleOs() = proxy.isCompatibleOs()

    override fun isNavGesturesGuideFinished(action: String?) = proxy.isNavGesturesGuideFinished(action)

    override fun getGalleryPackage(): String = proxy.getGalleryPackage()

    override fun getMarketPackage() = proxy.getMarketPackage()

    /**
     * The holder object keeps reflection out of class loading until getInstance or getProxy first
     * runs.
     */
    private object InstanceHolder {
        // The proxy implementation is resolved by its class name at runtime
        private val proxyInstance: IConstantCompat =
            ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.constant.ConstantCompatProxy") as IConstantCompat
        // Built only after proxyInstance is set, because object properties initialize in
        // declaration order.
        private val constantCompat = ConstantCompat(proxyInstance)

        fun getInstance() = constantCompat

        fun getProxy() = proxyInstance
    }
}
