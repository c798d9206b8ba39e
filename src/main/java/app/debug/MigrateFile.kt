/*
 * Mutable record passed along the interceptor chain; interceptors rewrite its path and fill in
 * owner and skip details.
 */
package app.debug

import com.oplus.backuprestore.compat.feature.PeldaLor

data class MigrateFile(
    var filePath:String,
    var packageName:String?=null,
    var uid:Int?=null,
    /**
     * 是否跳过该文件
     */
    var isSkipSaveFile:Boolean=false,

    //目标空间Id
    var userId:Int?=null
) {
    /**
     * 指定 uid 是否有效
     */
    fun isUidValid(): Boolean {
        // A uid counts only when FUSE is supported; otherwise this is false even if a uid is set.
        return PeldaLor.getInstance().isFuseSupported() && null != uid
    }
}
