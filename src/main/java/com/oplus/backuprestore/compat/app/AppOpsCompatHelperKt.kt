/*
 * Sets an app-op mode through a given IAppOpsManagerCompat and derives the leading flag from the
 * device's encryption state.
 */
package com.oplus.backuprestore.compat.app

import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

/**
 * 以设备是否未加密作为首个参数调用 [IAppOpsManagerCompat.setMode]。
 */
fun applyAppOpsMode(
    compat: IAppOpsManagerCompat,
    code: Int,
    uid: Int,
    pkgName: String,
    mode: Int
) {
    val encryptState = DeviceUtilCompat.getInstance().isDeviceEncrypted()
    // The flag is negated: an encrypted device passes false and an unencrypted one passes true.
    compat.setMode(!encryptState, code, uid, pkgName, mode)
}

/**
 * Forwards every argument unchanged to applyAppOpsMode.
 */
fun applyAppOpsModeForPkg(
    compat: IAppOpsManagerCompat,
    code: Int,
    uid: Int,
    packageName: String,
    mode: Int
) {
    applyAppOpsMode(compat, code, uid, packageName, mode)
}
