package com.oplus.backuprestore.compat.hideapp

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import java.util.ArrayList
import java.util.HashMap

interface IHideAppManagerCompat : ReflectClassNameInstance {

    /**
     * hideApp 接口
     *
     * @param isMainUser  为主空间调起
     * @param listApp     应用列表
     * @param hideAppUserMap 用户及应用列表
     */
    fun hideApp(
        isMainUser: Boolean, listApp: ArrayList<String>,
        hideAppUserMap: HashMap<String, ArrayList<String>>? = null
    )
}
