/*
 * Declares the operations that a system compatibility implementation must provide: intent filters,
 * action checks, support, app-op grants, permission checks and the safe permission name.
 */
package com.oplus.backuprestore.compat

import android.content.Context
import android.content.IntentFilter
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * 系统兼容基础接口
 */
interface IOSCompatBase : ReflectClassNameInstance {

    fun registerFilter(intentFilter: IntentFilter)

    fun isActionAllowed(action: String): Boolean

    fun isSupported(): Boolean

    fun grantAppOps(context: Context)

    fun isPermitted(plugin: String, mode: Int, isRegister: Boolean): Boolean

    fun getSafePermission(): String

}
