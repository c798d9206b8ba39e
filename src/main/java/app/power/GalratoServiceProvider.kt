/*
 * Each call builds a new IGalratoServiceCompat: GalratoServiceCompatVR on Android 11 or later,
 * otherwise GalratoServiceCompatVL.
 */
@file:JvmName("GalratoServiceProvider")

package app.power

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.hypnusservice.GalratoServiceCompatVL
import com.oplus.backuprestore.compat.hypnusservice.GalratoServiceCompatVR
import com.oplus.backuprestore.compat.hypnusservice.IGalratoServiceCompat

/**
 * 获取合适的Hypnus兼容层实例
 * @return IGalratoServiceCompat 兼容层接口
 */
fun createGalratoServiceCompat(): IGalratoServiceCompat {
    return if (SdkVersionUtils.isAndroid11OrLater()) {
        GalratoServiceCompatVR()
    } else {
        GalratoServiceCompatVL()
    }
}
