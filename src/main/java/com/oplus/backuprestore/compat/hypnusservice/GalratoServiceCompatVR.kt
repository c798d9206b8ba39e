package com.oplus.backuprestore.compat.hypnusservice

class GalratoServiceCompatVR : GalratoServiceCompatVL() {

    /**
     * Overrides without calling super, so initGalratoService never runs and no binder lookup
     * happens.
     */
    override fun setAction(action: Int, timeout: Int) {
        // 空实现，不调用 galrato 服务
    }
}
