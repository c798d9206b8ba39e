/*
 * Wraps an IUserHandleCompat delegate and forwards each interface call to it unchanged. The nested
 * Holder object builds that delegate once by reflection from UserHandleCompatProxy's class name,
 * so creation happens on the first read of instance and the same wrapper is shared afterwards. The
 * companion also offers static checks: an admin check through UserManager, and a cached
 * isSupported flag that needs an unencrypted device, OS 14 and a current user that the delegate
 * reports as multi-system.
 */
package com.oplus.backuprestore.compat.os

import android.content.Context
import android.os.UserHandle
import android.os.UserManager
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

class UserHandleCompat(private val proxy: IUserHandleCompat) : IUserHandleCompat {

    override fun supportsMultiUser(): Boolean {
        return proxy.supportsMultiUser()
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getUserIdentifier(userHandle: UserHandle): Int {
        return proxy.getUserIdentifier(userHandle)
    }

    override fun isMultiSystemUser(userId: Int): Boolean {
        return proxy.isMultiSystemUser(userId)
    }

    override fun getMyUserId(): Int {
        return proxy.getMyUserId()
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getUserCurrent(): Int {
        return proxy.getUserCurrent()
    }

    @get:Throws(LocalUnSupportedApiVersionException::class)
    override val currentUserHandle: UserHandle
        get() = proxy.currentUserHandle

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun createUserHandle(userId: Int): UserHandle {
        return proxy.createUserHandle(userId)
    }

    /** The system user is user 0. */
    fun isSystemUser(): Boolean = getMyUserId() == 0

    companion object {
        /** The current user may manage other users. */
        @JvmStatic
        fun isAdminUser(): Boolean =
            (SdkCompatColorOSApplication.getAppContext().getSystemService(Context.USER_SERVICE) as UserManager).isAdminUser

        @JvmStatic
        val instance: UserHandleCompat
            get() = Holder.compat

        /**
         * 满足设备与系统版本条件时，判断当前用户是否为多系统用户。
         */
        @JvmStatic
        val isSupported: Boolean by lazy {
            // The lazy block runs once per process, so a later change in encryption state is not
            // seen.
            val isUnencrypted = !DeviceUtilCompat.getInstance()
                .isDeviceEncrypted() && OSVersionCompat.getInstance().isOsVersion14()
            // The && short-circuits, so on an encrypted device or a non-14 OS the delegate is
            // never queried and the result is false.
            isUnencrypted && instance.isMultiSystemUser(instance.getMyUserId())
        }

        /** The app runs inside a supported cloner (multi-system) user; see [isSupported]. */
        @JvmStatic
        fun isInSupportedClonerSystem(): Boolean = isSupported

        /**
         * Kotlin initializes this object on first access, so the reflective creation is deferred
         * until instance is first read.
         */
        object Holder {
            val instance: IUserHandleCompat = ReflectClassNameInstance.createInstance(
                "com.oplus.backuprestore.compat.os.UserHandleCompatProxy"
            ) as IUserHandleCompat
            /**
             * The wrapper and the Holder's instance field share one delegate object.
             */
            val compat = UserHandleCompat(instance)
        }
    }
}
