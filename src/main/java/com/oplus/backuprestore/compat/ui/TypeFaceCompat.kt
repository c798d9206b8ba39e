/*
 * Process-wide typeface provider: the instance property returns a wrapper that delegates every
 * call to a TypeFaceCompatProxy created by class name. The holder object initializes on first
 * access, so the reflective creation happens once.
 */
package com.oplus.backuprestore.compat.ui

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class TypeFaceCompat(private val proxy: ITypeFaceCompat) :
    ITypeFaceCompat by proxy {

    companion object {
        /**
         * 获取单例
         */
        @JvmStatic
        val instance: TypeFaceCompat
            get() = SingletonHolder.holder
    }

    /**
     * 单例容器
     */
    private object SingletonHolder {
        val proxy: ITypeFaceCompat = ReflectClassNameInstance.createInstance(
            "com.oplus.backuprestore.compat.ui.TypeFaceCompatProxy"
        )
        val holder = TypeFaceCompat(proxy)
    }

}
