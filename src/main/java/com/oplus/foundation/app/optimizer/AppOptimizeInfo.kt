/*
 * Holds the optimization results for one package, with a JSON form built from the @Expose fields
 * and a compact hyphen-joined string for upload.
 */
package com.oplus.foundation.app.optimizer

import com.google.gson.annotations.Expose
import com.oplus.melsaren.msg.AppOptimizePolicy
import app.json2.JsonUtils

/**
 * 应用优化信息
 */
class AppOptimizeInfo(@Expose var pkgName: String = "") {
    @Expose
    var appType: Int = 0

    /**
     * 合并的时间
     */
    @Expose
    var mergeDmTimeCost: Long = 0

    /**
     * 是否存在vdex文件。
     */
    @Expose
    var hasVdex: Boolean = false

    /**
     * 是否存在profile文件。
     */
    @Expose
    var hasProfile: Boolean = false

    @Expose
    var installTime: Long = 0

    /**
     * 系统内部编译优化方式
     */
    @Expose
    var optimizeMode: Int = 0

     var outputDmPath: String? = ""

    fun convertExposedFieldToJson(): String? {
        return JsonUtils.toExposedJson(this)
    }

    fun convertToUploadData(appId: String): String {
        //4597-1-1-0-126-1665745464558-3
        return "$appId-$appType-${if(hasVdex) 1 else 0}-${if (hasProfile) 1 else 0}-" +
                "$mergeDmTimeCost-$installTime-$optimizeMode"
    }

    override fun toString(): String {
        return "AppOptimizeInfo(pkgName='$pkgName', appType=${AppOptimizePolicy.toAppTypeName(appType)}, " +
                "mergeDmTimeCost=$mergeDmTimeCost, hasVdex=$hasVdex, hasProf=$hasProfile, " +
                "installTime=$installTime, optimizeMode=${AppOptimizePolicy.toOptimizeModeName(optimizeMode)})"
    }
}
