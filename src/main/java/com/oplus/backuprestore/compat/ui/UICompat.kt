/*
 * Process-wide UI helper: instance returns a wrapper that delegates every call to a UICompatProxy
 * created by class name. It is built once, when the holder object first loads.
 */
package com.oplus.backuprestore.compat.ui

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class UICompat(private val proxy: IUICompat) : IUICompat by proxy {

    companion object {

        /**
         * 获取单例
         */
        @JvmStatic
        val instance: UICompat
            get() = SingletonHolder.holder
    }

    /**
     * 单例容器
     */
    private object SingletonHolder {
        val proxy: IUICompat = ReflectClassNameInstance.createInstance(
            "com.oplus.backuprestore.compat.ui.UICompatProxy"
        )
        val holder = UICompat(proxy)
    }

}
