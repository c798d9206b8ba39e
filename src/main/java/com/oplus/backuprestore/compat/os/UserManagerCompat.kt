/*
 * Forwards getUserInfo to a delegate built by reflection from UserManagerCompatProxy's class name.
 * The Holder object creates it on first access to instance and shares it afterwards.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import app.pkg.UserInfoWrapper

/**
 * 管理用户的相关功能。
 */
class UserManagerCompat(private val proxy: IUserManagerCompat) : IUserManagerCompat {

    override fun getUserInfo(userId: Int, flags: Int): UserInfoWrapper? {
        return proxy.getUserInfo(userId, flags)
    }

    companion object {
        @JvmStatic
        val instance: UserManagerCompat
            get() = Holder.compat

        object Holder {
            val instance: IUserManagerCompat = ReflectClassNameInstance.createInstance(
                "com.oplus.backuprestore.compat.os.UserManagerCompatProxy"
            ) as IUserManagerCompat
            val compat = UserManagerCompat(instance)
        }
    }
}
