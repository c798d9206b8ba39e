package com.oplus.backuprestore.compat.app

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IAppOpsManagerCompat : ReflectClassNameInstance {
    /**
     * Implementations shown do nothing unless enabled is true.
     */
    fun setMode(enabled: Boolean, code: Int, uid: Int, pkgName: String, mode: Int)
    /**
     * Do a quick check for whether an application might be able to perform an operation.
     * This is **not** a security check.
     */
    fun checkOp(op: String, uid: Int, pkgName: String): Int
    /**
     * Sets the mode for a given uid and operation code.
     *
     * @param op The operation code.
     * @param uid The uid for which to set the mode.
     * @param pkgName the package name
     * @param mode The new operation mode.
     */
    fun setUidMode(op: Int, uid: Int, pkgName: String, mode: Int)
}
