/*
 * Data class carrying apk exchange details such as version, flavor, signature hash, OS and device
 * values and timing limits. Every property is marked @Expose, so all of them take part in the
 * exposed-field JSON that convertExposedFieldToJson builds.
 */
package com.oplus.melsaren.appexchange

import com.google.gson.annotations.Expose
import app.json2.JsonUtils

/**
 *  封装应用搬迁的功能所需要的一些信息
 */
data class ExchangeApkInfo(

    /**
     * 应用搬迁的功能总开关是否生效
     */
    @Expose
    var featureEnable: Boolean = false,

    /**
     * 应用搬迁子开关的特性版本
     */
    @Expose
    var featureVersion: Int = 1,

    /**
     * apk的版本名
     */
    @Expose
    var apkVersion: String = "",

    /**
     * 表示router进程的构建环境
     */
    @Expose
    var flavor: String = "",

    /**
     * PMS获取包信息，获取签名SHA值
     */
    @Expose
    var pkgSignatureSha: String = "",

    /**
     * Android的大版本号
     */
    @Expose
    var osVersionInt: Int = 0,

    /**
     * ANDROID 的内部定义的版本号
     * ex, V is 35
     */
    @Expose
    var androidVersion: Int = 0,

    /**
     * DeviceInfo
     */
    @Expose
    var model: String = "",

    /**
     * 是否是进度保存启动流程
     */
    @Expose
    var isInSelneZoMode: Boolean = false,

    /**
     * 用户接收超时时间
     */
    @Expose
    var userConfirmTimeOut: Int = 0,

    /**
     * 预测结束时间
     */
    @Expose
    var expectUpdateTime: Int = 0,

    /**
     * 传递黑名单字符串
     */
    @Expose
    var blackVersionListString: String? = "",

    /**
     * 更新的最大耗时
     */
    @Expose
    var updateMaxWaitTime: Long = 0L

) {

    /**
     * Delegates to JsonUtils.toExposedJson, which is typed to return String?, so callers must
     * handle a null result.
     */
    fun convertExposedFieldToJson(): String? {
        return JsonUtils.toExposedJson(this)
    }

}
