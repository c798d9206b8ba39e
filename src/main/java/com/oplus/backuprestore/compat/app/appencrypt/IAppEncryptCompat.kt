/*
 * Defines the default behaviour of the app-encryption compat layer when it is unsupported: every
 * list getter returns an empty list, getHidePackagesByUserId returns null, startRefresh does
 * nothing and isEncryptSupported is false. Implementations such as AppEncryptCompatVR override
 * these, with startRefresh filling the data their getters return.
 */
package com.oplus.backuprestore.compat.app.appencrypt

import android.content.Context
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * 应用加密兼容性接口 App encryption
 */
interface IAppEncryptCompat : ReflectClassNameInstance {

    fun startRefresh(context: Context) {}

    fun getEncryptApps(): List<String>? {
        return emptyList()
    }

    fun getCloneEncryptApps(): List<String>? {
        return emptyList()
    }

    fun getHideApps(): List<String>? {
        return emptyList()
    }

    fun getHidePackages(context: Context, cloneUser: Boolean): List<String>? {
        return emptyList()
    }

    /**
     * 获取克隆用户隐藏应用
     * @param context 上下文
     * @param userId 用户ID字符串
     * @return 按用户分组的hide包名映射；无数据或不支持时返回 null
     */
    fun getHidePackagesByUserId(context: Context, userId: String): HashMap<String, List<String>>? {
        return null
    }

    fun isEncryptSupported(): Boolean {
        return false
    }
}
