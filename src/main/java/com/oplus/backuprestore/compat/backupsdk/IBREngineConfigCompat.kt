package com.oplus.backuprestore.compat.backupsdk

import android.os.Bundle
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * 此类作用:获取引擎配置参数
 */
interface IBREngineConfigCompat : ReflectClassNameInstance {

    /**
     * 设置对端系统版本号，int类型
     * @param engineConfig 引擎配置参数
     */
    fun setPairedPhoneVersion(engineConfig: Bundle, version: Int)

    /**
     * 获取对端系统版本号，int类型，无参时，返回值为0
     * @param engineConfig 引擎配置参数
     */
    fun getPairedPhoneVersion(engineConfig: Bundle): Int
}
