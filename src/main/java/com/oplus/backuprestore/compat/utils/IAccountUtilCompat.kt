package com.oplus.backuprestore.compat.utils

import com.android.internal.widget.LockscreenCredential
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * OPlus平台账户管理兼容接口
 * 定义账户密码验证相关的兼容方法
 */
interface IAccountUtilCompat : ReflectClassNameInstance {

    /**
     * 验证锁屏凭证
     * @param credential 要验证的锁屏凭证
     * @return true表示凭证有效，false表示无效
     */
    fun verifyCredential(credential: LockscreenCredential?): Boolean

}
