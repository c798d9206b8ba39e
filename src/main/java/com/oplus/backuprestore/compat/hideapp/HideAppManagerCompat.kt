/*
 * Provides one shared object that forwards hideApp calls to an implementation created by
 * reflective class-name lookup. The nested Holder object is initialized on the first getInstance
 * call, so the implementation is created once and every later call returns the same wrapper. The
 * companion constants hold the provider URI, call method and bundle keys that
 * HideAppManagerCompatProxy reads.
 */
package com.oplus.backuprestore.compat.hideapp

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import java.util.ArrayList
import java.util.HashMap

class HideAppManagerCompat private constructor(private val proxy: IHideAppManagerCompat) : IHideAppManagerCompat {

    companion object {
        const val TAG = "HideAppManagerCompat"
        const val AUTHORITY_URI = "content://com.oplus.provider.SafeProvider"
        const val METHOD_PUT_HIDDEN_APPS = "put_hidden_apps"
        const val PARAM_SYSTEM_USER_APPS = "param_hidden_apps_for_system_user"
        const val PARAM_MULTI_USER_APPS = "param_hidden_apps_for_multi_user"
        const val PARAM_MULTI_CLONE_APPS = "param_hidden_multi_clone_apps"

        @JvmStatic
        fun getInstance(): IHideAppManagerCompat {
            return Holder.getCompat()
        }

        private object Holder {
            /**
             * If the created object does not implement IHideAppManagerCompat, this cast throws
             * while Holder initializes.
             */
            private val PROXY: IHideAppManagerCompat =
                ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.hideapp.HideAppManagerCompatProxy") as IHideAppManagerCompat
            /**
             * PROXY is declared above and so is already set when getProxy runs here; swapping the
             * two declarations would pass an uninitialized value.
             */
            val instance = HideAppManagerCompat(getProxy())

            fun getProxy(): IHideAppManagerCompat {
                return PROXY
            }

            fun getCompat(): HideAppManagerCompat {
                return instance
            }
        }
    }

    override fun hideApp(
        isMainUser: Boolean, listApp: ArrayList<String>,
        hideAppUserMap: HashMap<String, ArrayList<String>>?
    ) {
        proxy.hideApp(isMainUser, listApp, hideAppUserMap)
    }
}
