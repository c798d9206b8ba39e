/*
 * Exposes one process-wide InputMethodBRCompat that forwards every call unchanged to an
 * implementation built by reflection from the InputMethodBRCompatProxy class name. Holder is a
 * Kotlin object, so it is initialized on first access. The reflective lookup therefore runs once,
 * the first time getInstance or getProxy is called. The wrapper holds no state of its own beyond
 * that proxy.
 */
package com.oplus.backuprestore.compat.inputmethod

import android.content.Context
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class InputMethodBRCompat internal constructor(private val proxy: IInputMethodBRCompat) :
    IInputMethodBRCompat {
    companion object {
        @JvmStatic
        fun getInstance() = Holder.getInstance()

        object Holder {
            // The cast fails with an exception during Holder initialization if the created object
            // does not implement IInputMethodBRCompat, and the first getInstance call then throws.
            private val proxy: IInputMethodBRCompat =
                ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompatProxy") as IInputMethodBRCompat
            // This must follow proxy, because an object's properties initialize from top to bottom
            // and this line reads proxy.
            private val instance: InputMethodBRCompat = InputMethodBRCompat(proxy)

            fun getInstance() = instance
            fun getProxy() = proxy
        }
    }

    override fun getSogouPackage(): String? {
        return proxy.getSogouPackage()
    }

    override fun hasBaiduInputMethod(): Boolean {
        return proxy.hasBaiduInputMethod()
    }

    override fun sendMelsaRenPrepare(context: Context) {
        proxy.sendMelsaRenPrepare(context)
    }

    override fun hasIflytekInputMethod(): Boolean {
        return proxy.hasIflytekInputMethod()
    }

    override fun hasSogouInputMethod(): Boolean {
        return proxy.hasSogouInputMethod()
    }

    override fun getIflytekPackage(): String? {
        return proxy.getIflytekPackage()
    }

    override fun getBaiduPackage(): String? {
        return proxy.getBaiduPackage()
    }
}
