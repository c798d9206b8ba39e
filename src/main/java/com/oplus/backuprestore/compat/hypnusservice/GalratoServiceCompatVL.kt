/*
 * Reaches a binder service registered as "galrato" through reflection on hidden platform classes
 * and invokes its galratoSetAction method. setAction first runs initGalratoService, which looks up
 * the binder, wraps it with the generated Stub.asInterface, caches the result in galratoService
 * and sets isServiceReady. Lookup and invocation failures are only logged, so when the service is
 * absent, setAction just logs and does nothing. The class is open so subclasses can override
 * setAction.
 */
package com.oplus.backuprestore.compat.hypnusservice

import android.annotation.SuppressLint
import android.os.IBinder
import android.util.Log
import java.lang.reflect.InvocationTargetException

open class GalratoServiceCompatVL : IGalratoServiceCompat {
    private var galratoService: Any? = null
    private var isServiceReady = false

    @SuppressLint("PrivateApi")
    private fun initGalratoService() {
        // This caches a successful lookup. After a failed lookup both fields stay unset, so every
        // later setAction retries the lookup.
        if (isServiceReady && galratoService != null) {
            return
        }
        try {
            // checkService returns null instead of blocking when "galrato" is not registered, so
            // the call stays quick.
            val binder = Class.forName("android.os.ServiceManager")
                .getMethod("checkService", String::class.java)
                .invoke(null, "galrato")
            if (binder != null && binder is IBinder) {
                galratoService = Class.forName("com.android.internal.app.IGalratoService\$Stub")
                    .getMethod("asInterface", IBinder::class.java)
                    .invoke(null, binder)
                Log.d(TAG, "galratoServiceInit getMethod as interface, galratoService:$galratoService")
                isServiceReady = true
            }
        } catch (e: InvocationTargetException) {
            Log.w(TAG, "checkService InvocationTargetException:" + e.targetException)
        } catch (e: Throwable) {
            Log.w(TAG, "checkService Throwable:$e")
        }
    }

    override fun setAction(action: Int, timeout: Int) {
        initGalratoService()
        val service = galratoService
        if (service != null) {
            try {
                // The method is looked up on the runtime class of the object returned by
                // asInterface, with two int parameters that take action and timeout.
                service.javaClass.getDeclaredMethod(
                    "galratoSetAction",
                    Integer.TYPE,
                    Integer.TYPE
                ).invoke(galratoService, action, timeout)
                Log.d(TAG, "setAction action:$action, timeout:$timeout")
            } catch (e: InvocationTargetException) {
                Log.w(TAG, "setAction InvocationTargetException:" + e.targetException)
            } catch (e: Throwable) {
                Log.w(TAG, "setAction exception:$e")
            }
        } else {
            Log.w(TAG, "setAction galratoService is null")
        }
    }

    private companion object {
        private const val TAG = "GalratoServiceCompatVL"
    }
}
