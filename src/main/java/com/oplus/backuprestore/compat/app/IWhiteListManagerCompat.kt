package com.oplus.backuprestore.compat.app

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * Every addToWhiteList call should be paired with removeFromWhiteList once the task ends.
 */
interface IWhiteListManagerCompat : ReflectClassNameInstance {
    /**
     *
     * 将应用添加至保活白名单中，为保证应用在系统中不被回收，建议对系统的关键任务进行此操作
     * @param pkgName 要保活的应用包名
     * @param actionTagDuration 为保活的action时长，单位毫秒
     */
    fun addToWhiteList(pkgName: String, actionTagDuration: Long)

    /**
     * 从保活白名单中移除，在对应任务完成后，务必对应用进行此操作。
     * @param pkgName  要移除保活的应用包名
     */
    fun removeFromWhiteList(pkgName: String)
}
