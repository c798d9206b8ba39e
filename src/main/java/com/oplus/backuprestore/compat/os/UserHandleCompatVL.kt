/*
 * Base IUserHandleCompat that reaches UserHandle members through reflection and UserHandleFactory.
 * Failures are turned into LocalUnSupportedApiVersionException, so callers catch one type.
 * Multi-user support is reported as always true here, and the multi-system check goes to
 * OplusMultiUserManager. VM, VP and VU subclass it and override parts.
 */
package com.oplus.backuprestore.compat.os

import android.os.UserHandle
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplus.multiuser.OplusMultiUserManager
import com.oplus.compat.os.UserHandleFactory

open class UserHandleCompatVL : IUserHandleCompat {

    override fun supportsMultiUser(): Boolean {
        return true
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getUserIdentifier(userHandle: UserHandle): Int {
        return try {
            // as? yields null when the reflective call returns null or a non-Int, which the next
            // line turns into an exception.
            val result = ReflectUtils2.invokeMethod(userHandle, UserHandle::class.java, "getIdentifier") as? Int
            result ?: throw LocalUnSupportedApiVersionException()
        } catch (e: Exception) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

    override fun isMultiSystemUser(userId: Int): Boolean {
        return OplusMultiUserManager.getInstance().isMultiSystemUserId(userId)
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getMyUserId(): Int {
        return try {
            UserHandleFactory.myUserId()
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getUserCurrent(): Int {
        return try {
            UserHandleFactory.USER_CURRENT
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

    @get:Throws(LocalUnSupportedApiVersionException::class)
    override val currentUserHandle: UserHandle
        get() = try {
            UserHandleFactory.CURRENT
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun createUserHandle(userId: Int): UserHandle {
        return try {
            // Calls UserHandle's int constructor reflectively, with userId boxed as its single
            // argument.
            val handle = ReflectUtils2.createInstanceWithParams(
                "android.os.UserHandle",
                arrayOf<Class<*>>(Int::class.java),
                arrayOf<Any?>(userId)
            ) as? UserHandle
            handle ?: throw LocalUnSupportedApiVersionException()
        } catch (e: Exception) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }


}
