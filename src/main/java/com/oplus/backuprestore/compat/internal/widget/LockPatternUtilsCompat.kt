/*
 * Exposes one process-wide LockPatternUtilsCompat that forwards every call unchanged to a
 * LockPatternUtilsCompatProxy created by reflection from its class name. Holder is initialized on
 * first access, so that creation happens once, on the first getInstance or getProxy call.
 */
package com.oplus.backuprestore.compat.internal.widget

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class LockPatternUtilsCompat internal constructor(private val proxy: ILockPatternUtilsCompat) : ILockPatternUtilsCompat {
    companion object {
        @JvmStatic
        fun getInstance() = Holder.getInstance()

        object Holder {
            // If the created object is not an ILockPatternUtilsCompat, the cast throws while
            // Holder initializes, and getInstance fails with it.
            private val proxy: ILockPatternUtilsCompat =
                ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.internal.widget.LockPatternUtilsCompatProxy") as ILockPatternUtilsCompat
            // This must stay below proxy, since object properties initialize in textual order and
            // this line reads proxy.
            private val instance: LockPatternUtilsCompat = LockPatternUtilsCompat(proxy)

            fun getInstance() = instance
            fun getProxy() = proxy
        }
    }

    override fun getPasswordTypeKey(): String {
        return proxy.getPasswordTypeKey()
    }

    override fun isLockPasswordEnabled(userId: Int): Boolean {
        return proxy.isLockPasswordEnabled(userId)
    }

    override fun getKeyguardStoredPasswordQuality(userId: Int): Int {
        return proxy.getKeyguardStoredPasswordQuality(userId)
    }

    override fun isLockPatternEnabled(userId: Int): Boolean {
        return proxy.isLockPatternEnabled(userId)
    }
}
