/*
 * Writes one typed value into the System, Secure or Global settings table through the app's
 * ContentResolver, with the put call picked from tableType and fieldType. The whole body runs
 * inside runCatching. The Boolean returned by the chosen put call is the result, and any failure,
 * including a failed cast of value, is logged and replaced by false.
 */
package com.oplus.backuprestore.compat.provider

import android.provider.Settings
import androidx.annotation.Keep
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

/**
 * @description V OS adaptation
 */
@Keep
class SettingsCompatVV : ISettingsCompat {
    companion object {
        private const val TAG = "SettingsCompatVV"
    }

    /**
     * runCatching catches every Throwable, not only Exception, so errors are also reduced to false
     * here.
     */
    override fun putSetting(
        tableType: SettingsCompat.TableType,
        fieldType: SettingsCompat.FieldType,
        key: String,
        value: Any?
    ): Boolean = runCatching {
        // The resolver is taken from the application context on each call, inside runCatching, so
        // a failure there also yields false.
        val contentResolver = SdkCompatColorOSApplication.getAppContext().contentResolver
        when (tableType) {
            SettingsCompat.TableType.System -> {
                //系统设置
                when (fieldType) {
                    // Each branch's put call is the value of the when. For example, FieldType.Int
                    // with 7 returns whatever Settings.System.putInt reports for that write, while
                    // a 7L would fail the cast.
                    SettingsCompat.FieldType.Float -> Settings.System.putFloat(contentResolver, key, value as Float)
                    SettingsCompat.FieldType.Int -> Settings.System.putInt(contentResolver, key, value as Int)
                    SettingsCompat.FieldType.Long -> Settings.System.putLong(contentResolver, key, value as Long)
                    else -> Settings.System.putString(contentResolver, key, value as String)
                }
            }
            SettingsCompat.TableType.Secure -> {
                //安全设置：此表中查找的值不能直接影响系统的操作，它们通常与特定用户相关
                when (fieldType) {
                    SettingsCompat.FieldType.Float -> Settings.Secure.putFloat(contentResolver, key, value as Float)
                    SettingsCompat.FieldType.Int -> Settings.Secure.putInt(contentResolver, key, value as Int)
                    SettingsCompat.FieldType.Long -> Settings.Secure.putLong(contentResolver, key, value as Long)
                    else -> Settings.Secure.putString(contentResolver, key, value as String)
                }
            }
            SettingsCompat.TableType.Global -> {
                //全局设置：存储与系统全局相关的数据，与 Settings.Secure 不同，也不建议使用第三方应用读取或写入此 Provider 中的值
                when (fieldType) {
                    SettingsCompat.FieldType.Float -> Settings.Global.putFloat(contentResolver, key, value as Float)
                    SettingsCompat.FieldType.Int -> Settings.Global.putInt(contentResolver, key, value as Int)
                    SettingsCompat.FieldType.Long -> Settings.Global.putLong(contentResolver, key, value as Long)
                    else -> Settings.Global.putString(contentResolver, key, value as String)
                }
            }
        }
    }.onFailure { e ->
        BackupLogger.w(TAG, "put exception, table:$tableType, field:$fieldType, key:$key, value:$value, e:$e")
    }.getOrDefault(false)
}
