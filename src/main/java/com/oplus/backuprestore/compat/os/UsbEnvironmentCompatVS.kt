/*
 * Keeps every query of UsbEnvironmentCompatVR except the per-user path, which here stays under
 * /storage/emulated for every id.
 */
package com.oplus.backuprestore.compat.os

/**
 * UsbEnvironment 兼容类 After VS
 *
 */
class UsbEnvironmentCompatVS : UsbEnvironmentCompatVR() {

    /**
     * companion用于在类中声明静态成员
     */
    companion object {

        /**
         * emulatedStoragePath表示存储路径, 用于获取Storage数据
         */
        private const val emulatedStoragePath = "/storage/emulated/999"
    }

    /**
     * 获取用户id对应的外部存储路径
     */
    override fun getExternalPathForId(userId: Int): String? = if (userId == 999) {
        // So id 999 yields /storage/emulated/999, the same string the else branch would build.
        emulatedStoragePath
    } else {
        "/storage/emulated/$userId"
    }
}
