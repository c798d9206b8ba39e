/*
 * Stores one typed value into the System, Secure or Global settings table, picking the put call
 * from tableType and fieldType and reporting the outcome only as a Boolean. Unlike
 * SettingsCompatVL and SettingsCompatVV it needs no Context, since each SettingsNative call takes
 * just the key and the value.
 */
package com.oplus.backuprestore.compat.provider

import android.annotation.TargetApi
import android.os.Build
import androidx.annotation.Keep
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.heytap.compat.provider.SettingsNative

/**
 * @description M OS adaptation
 */
@TargetApi(Build.VERSION_CODES.M)
@Keep
class SettingsCompatVM : ISettingsCompat {
    companion object {
        private const val TAG = "SettingsCompatVM"
    }

    /**
     * Cast failures and SettingsNative errors are all caught below, so any failure is reported
     * as false.
     */
    @Throws(LocalUnSupportedApiVersionException::class)
    override fun putSetting(
        tableType: SettingsCompat.TableType,
        fieldType: SettingsCompat.FieldType,
        key: String,
        value: Any?
    ): Boolean {
        // Starts false and is only set by a put call, so a table type matched by no branch returns
        // false without any write.
        var result = false
        try {
            // Writes go through SettingsNative instead of a ContentResolver. Otherwise the type
            // rules match SettingsCompatVL: Float, Int and Long need exactly that boxed type, and
            // any other FieldType needs a String.
            when (tableType) {
                SettingsCompat.TableType.System -> {
                    //系统设置
                    when (fieldType) {
                        // Example: key "k", FieldType.Float and 0.5f call
                        // SettingsNative.System.putFloat("k", 0.5f), while a Double 0.5 fails the
                        // cast and is caught.
                        SettingsCompat.FieldType.Float -> result =
                            SettingsNative.System.putFloat(key, value as Float)
                        // An Int field needs a boxed Int, so a Long such as 3L is rejected by the
                        // cast rather than converted.
                        SettingsCompat.FieldType.Int -> result =
                            SettingsNative.System.putInt(key, value as Int)
                        // A Long field needs a boxed Long, so the Int 3 is rejected here in the
                        // same way.
                        SettingsCompat.FieldType.Long -> result =
                            SettingsNative.System.putLong(key, value as Long)
                        else -> result =
                            SettingsNative.System.putString(key, value as String)
                    }
                }
                // Same type mapping as the System branch, written to the Secure table.
                SettingsCompat.TableType.Secure -> {
                    //安全设置：此表中查找的值不能直接影响系统的操作，它们通常与特定用户相关
                    when (fieldType) {
                        SettingsCompat.FieldType.Float -> result =
                            SettingsNative.Secure.putFloat(key, value as Float)
                        SettingsCompat.FieldType.Int -> result =
                            SettingsNative.Secure.putInt(key, value as Int)
                        SettingsCompat.FieldType.Long -> result =
                            SettingsNative.Secure.putLong(key, value as Long)
                        else -> result =
                            SettingsNative.Secure.putString(key, value as String)
                    }
                }
                // Same mapping, written to the Global table.
                SettingsCompat.TableType.Global -> {
                    //全局设置：存储与系统全局相关的数据，与 Settings.Secure 不同，也不建议使用第三方应用读取或写入此 Provider 中的值
                    when (fieldType) {
                        SettingsCompat.FieldType.Float -> result =
                            SettingsNative.Global.putFloat(key, value as Float)
                        SettingsCompat.FieldType.Int -> result =
                            SettingsNative.Global.putInt(key, value as Int)
                        SettingsCompat.FieldType.Long -> result =
                            SettingsNative.Global.putLong(key, value as Long)
                        else -> result =
                            SettingsNative.Global.putString(key, value as String)
                    }
                }
                else -> {
                    // Logs the unsupported table and skips any write.
                    BackupLogger.w(TAG, "not support this tableType:$tableType")
                }
            }
        } catch (e: Exception) {
            // The warning prints table, field, key and the value itself, so the value being
            // written ends up in the log.
            BackupLogger.w(
                TAG,
                "put exception, table:$tableType, field:$fieldType, key:$key, value:$value, e:$e"
            )
        }
        // True only when the SettingsNative put call reported success.
        return result
    }
}
