/*
 * Stores the paired phone version under both a current Bundle key and an older one, and reads it
 * back from the current key first.
 */
package com.oplus.backuprestore.compat.backupsdk

import android.os.Bundle

/**
 * 此类作用:兼容新旧两种引擎配置参数 key
 */
class BREngineConfigCompatProxy : IBREngineConfigCompat {
    companion object {
        const val COLOROS_VERSION_KEY = "paired_phone_coloros_version"
    }

    /**
     * 同时设置 paired_phone_os_version 和 paired_phone_coloros_version 两个 key
     */
    override fun setPairedPhoneVersion(engineConfig: Bundle, version: Int) {
        engineConfig.putInt(BREngineConfigCompat.OS_VERSION_KEY, version)
        // 要保持老版本的兼容性
        engineConfig.putInt(COLOROS_VERSION_KEY, version)
    }

    /**
     * 优先取新的，如果为无效值，才取老的
     */
    override fun getPairedPhoneVersion(engineConfig: Bundle): Int {
        // -1 marks the current key as absent. For example, a Bundle holding only the older key
        // with 12 returns 12, and one holding neither key returns 0, getInt's default. A stored -1
        // under the current key is also treated as missing.
        return engineConfig.getInt(BREngineConfigCompat.OS_VERSION_KEY, -1).let {
            if (it == -1) {
                engineConfig.getInt(COLOROS_VERSION_KEY)
            } else {
                it
            }
        }
    }
}
