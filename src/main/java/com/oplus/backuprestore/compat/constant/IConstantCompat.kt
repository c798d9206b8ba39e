/*
 * Defines the contract that ConstantCompat delegates to and ConstantCompatProxy implements.
 * ConstantCompat gets its implementation from ReflectClassNameInstance.createInstance and casts
 * the result to this type.
 */
package com.oplus.backuprestore.compat.constant

import android.os.Bundle
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IConstantCompat : ReflectClassNameInstance {
    fun getCompletePageActivity(): String
    fun getRestoreProfileDir(): String
    fun getRequiredPermissions(): Array<String>
    /**
     * action is nullable so callers can pass a possibly-null intent action. The shown
     * implementation returns false for null, as do the other action matchers.
     */
    fun isActivateStatisticsAction(action: String?): Boolean
    fun isOsSupportExtra(bundle: Bundle): Boolean
    fun getStatementPageActivity(): String
    fun getOpenFileManagerAction(): String
    fun getProcessFlagProviderAuthority(): String
    fun getThermalLevelChangeAction(): String
    fun isSuiPanelEnableAction(action: String?): Boolean
    fun getGestureFolderName(): String
    fun isGestureFolder(folderName: String): Boolean

    fun getRomUpdateListUri(): String

    fun isOsTag(tagName: String): Boolean

    /**
     * Returns a mutable HashMap, and ConstantCompatProxy gives out its own stored map rather than
     * a copy.
     */
    fun getDatabaseFilesMap(): HashMap<String, Array<String>>

    fun getOsVersionIntKey(): String

    fun getMelsaRenStartAction(): String

    fun getOsVersionStrKey(): String

    fun isCompatibleOs(): Boolean

    fun isNavGesturesGuideFinished(action: String?): Boolean

    fun getGalleryPackage(): String
    fun getMarketPackage(): String
}
