package com.oplus.backuprestore.compat.backupsdk

import android.os.Bundle
import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * 此类作用:从 Bundle 中读取不同类型的 ApplicationFileInfo，统一返回 ApplicationFileInfoWrapper
 */
interface IApplicationFileInfoCompat : ReflectClassNameInstance {
    /**
     * @param bundle 返回的Bundle中携带的数据
     * @param key 取ApplicationFileInfo的key
     */
    fun getApplicationFileInfo(bundle: Bundle?, key: String?): ApplicationFileInfoWrapper?

    /**
     * @param bundle 返回的Bundle中携带的数据
     * @param key 取ApplicationFileInfoList的key
     */
    fun getApplicationFileInfoList(bundle: Bundle?, key: String?): List<ApplicationFileInfoWrapper>?
}
