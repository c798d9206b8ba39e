package com.oplus.backuprestore.compat.app

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import app.pkg.PackageRemoveObserver

/**
 * Implementations are created by class name through ReflectClassNameInstance.
 */
interface IActivityManagerCompat : ReflectClassNameInstance {
    /**
     * Clears the user data of the specified package.
     * @param packageName The name of the package whose data is to be cleared.
     * @param observer An observer callback to get notified when the operation is
     * done.
     */
    fun clearApplicationUserData(packageName: String, userId: Int, observer: PackageRemoveObserver?)

    /**
     * Have the system perform a force stop of everything associated with
     * the given application package.
     * @param packageName The name of the package to be stopped.
     * @param userId The user for which the running package is to be stopped.
     * @param reason The stopReason the need to stop package
     */
    fun forceStopPackage(packageName: String, userId: Int, reason: String?)

    /**
     * 同步清除应用程序用户数据
     */
    fun clearApplicationUserDataSync(packageName: String, userId: Int): Boolean

    /**
     * 移除应用任务栈
     * @param taskId 应用启动时自动生成的id
     */
    fun removeTask(taskId: Int): Boolean

    /**
     * 设置指定包在指定uid下的opt mode
     *
     * @param packageName 包名
     * @param uid 该包的uid
     * @param opt 要设置的opt
     * @param mode 要设置的模式 "allow", "ignore", "deny"
     */
    fun setAppOpsMode(packageName: String, uid: Int, opt: Int, mode: String?)
}
