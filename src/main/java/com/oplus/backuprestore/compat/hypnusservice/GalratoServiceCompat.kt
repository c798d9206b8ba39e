/*
 * Gives callers one shared GalratoServiceCompat that forwards setAction to an implementation
 * created by reflective class-name lookup. The Holder object builds that implementation once, on
 * the first getInstance call. The constants are the action codes and the default timeout that
 * callers pass through setAction.
 */
package com.oplus.backuprestore.compat.hypnusservice

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class GalratoServiceCompat private constructor(private val proxy: IGalratoServiceCompat) :
    IGalratoServiceCompat {
    companion object {

        // action codes passed to setAction
        const val ACTION_7 = 7
        const val ACTION_8 = 8
        const val ACTION_9 = 9
        const val ACTION_11 = 11
        const val ACTION_12 = 12
        const val ACTION_14 = 14
        const val ACTION_15 = 15
        const val TIMEOUT_21000 = 21000

        @JvmStatic
        fun getInstance(): GalratoServiceCompat {
            return Holder.getCompat()
        }

        private object Holder {
            private val PROXY: IGalratoServiceCompat =
                ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.hypnusservice.GalratoServiceCompatProxy") as IGalratoServiceCompat
            /**
             * This relies on PROXY being initialized first, which holds because it is declared
             * above.
             */
            val instance = GalratoServiceCompat(getProxy())

            fun getProxy(): IGalratoServiceCompat {
                return PROXY
            }

            fun getCompat(): GalratoServiceCompat {
                return instance
            }
        }
    }

    /**
     * The timeout default comes from the interface declaration, since overrides cannot redeclare
     * defaults.
     */
    override fun setAction(action: Int, timeout: Int) {
        proxy.setAction(action, timeout)
    }
}
