package com.oplus.backuprestore.compat.hypnusservice

import app.power.createGalratoServiceCompat

/**
 * galrato service 相关的兼容类
 */
class GalratoServiceCompatProxy(private val compat: IGalratoServiceCompat = createGalratoServiceCompat()) :
    IGalratoServiceCompat {

    /**
     * The implementation comes from GalratoServiceProvider, which may return a no-op variant such
     * as GalratoServiceCompatVR.
     */
    override fun setAction(action: Int, timeout: Int) {
        compat.setAction(action, timeout)
    }
}
