/*
 * Forwards each app-ops call unchanged to the compat object given at construction, which defaults
 * to the one returned by createAppOpsManagerCompat.
 */
package com.oplus.backuprestore.compat.app

/**
 * <p>定制版本实现类
 */
class AppOpsManagerCompatProxy(
    private val compat: IAppOpsManagerCompat = createAppOpsManagerCompat()
) : IAppOpsManagerCompat {

    override fun setMode(enabled: Boolean, code: Int, uid: Int, pkgName: String, mode: Int) {
        compat.setMode(enabled, code, uid, pkgName, mode)
    }
    override fun checkOp(op: String, uid: Int, pkgName: String): Int {
        return compat.checkOp(op, uid, pkgName)
    }

    override fun setUidMode(code: Int, uid: Int, pkgName: String, mode: Int) {
        compat.setUidMode(code, uid, pkgName, mode)
    }
}
