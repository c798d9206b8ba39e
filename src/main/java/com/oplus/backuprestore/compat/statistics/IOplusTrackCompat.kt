package com.oplus.backuprestore.compat.statistics

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * Contract for submitting statistics events to the tracking SDK; the implementation is loaded
 * reflectively by class name.
 */
interface IOplusTrackCompat : ReflectClassNameInstance {
    /**
     * 初始化数据上报sdk
     */
    fun init()

    /**
     * 提交事件到数据上报sdk中
     *
     * @param logTag  TAG
     * @param appID   应用ID
     * @param eventId 事件ID
     * @param data 事件参数
     * @return 是否提交成功
     */
    fun trackEvent(logTag: String, appID: String, eventId: String, data: MutableMap<String, String>?): Boolean

    /**
     * 提交事件到数据上报sdk中
     *
     * @param logTag  TAG
     * @param eventId 事件ID
     * @param data 事件参数
     * @return 是否提交成功
     */
    fun trackEventSimple(logTag: String, eventId: String, data: MutableMap<String, String>?): Boolean
}
