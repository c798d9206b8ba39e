/*
 * Writes one value into the System, Secure or Global settings table through the app's
 * ContentResolver, choosing the typed Settings put call from fieldType. The value is cast to the
 * boxed type that call needs. Any exception, including a failed cast, is logged and turned into
 * false, so callers only see the returned Boolean.
 */
package com.oplus.backuprestore.compat.provider

import android.provider.Settings
import androidx.annotation.Keep
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

/**
 * @description L OS adaptation
 */
@Keep
class SettingsCompatVL : ISettingsCompat {
    companion object {
        private const val TAG = "SettingsCompatVL"
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun putSetting(
        tableType: SettingsCompat.TableType,
        fieldType: SettingsCompat.FieldType,
        key: String,
        value: Any?
    ): Boolean {
        // Stays false unless a put call runs and reports success, so an unmatched table or a
        // caught exception both yield false.
        var result = false
        try {
            // The resolver comes from the application context, so that context must already be set
            // up when this is called.
            val contentResolver = SdkCompatColorOSApplication.getAppContext().contentResolver
            when (tableType) {
                SettingsCompat.TableType.System -> {
                    //系统设置
                    when (fieldType) {
                        // The cast needs exactly a Float: passing the Int 1 with FieldType.Float
                        // fails, since a boxed Int is not a Float, and the catch below returns
                        // false. A null value fails the same way.
                        SettingsCompat.FieldType.Float -> result = Settings.System.putFloat(
                            contentResolver,
                            key, value as Float
                        )
                        SettingsCompat.FieldType.Int -> result = Settings.System.putInt(
                            contentResolver,
                            key, value as Int
                        )
                        // Any FieldType other than Float, Int and Long falls to putString below,
                        // which needs a String value, so a number such as 5 there fails the cast.
                        SettingsCompat.FieldType.Long -> result = Settings.System.putLong(
                            contentResolver,
                            key, value as Long
                        )
                        else -> result = Settings.System.putString(
                            contentResolver,
                            key, value as String
                        )
                    }
                }
                // Same type mapping as the System branch, but written to the Secure table.
                SettingsCompat.TableType.Secure -> {
                    //安全设置：此表中查找的值不能直接影响系统的操作，它们通常与特定用户相关
                    when (fieldType) {
                        SettingsCompat.FieldType.Float -> result = Settings.Secure.putFloat(
                            contentResolver,
                            key, value as Float
                        )
                        SettingsCompat.FieldType.Int -> result = Settings.Secure.putInt(
                            contentResolver,
                            key, value as Int
                        )
                        SettingsCompat.FieldType.Long -> result = Settings.Secure.putLong(
                            contentResolver,
                            key, value as Long
                        )
                        else -> result = Settings.Secure.putString(
                            contentResolver,
                            key, value as String
                        )
                    }
                }
                // Same type mapping again, written to the Global table.
                SettingsCompat.TableType.Global -> {
                    //全局设置：存储与系统全局相关的数据，与 Settings.Secure 不同，也不建议使用第三方应用读取或写入此 Provider 中的值
                    when (fieldType) {
                        SettingsCompat.FieldType.Float -> result = Settings.Global.putFloat(
                            contentResolver,
                            key, value as Float
                        )
                        SettingsCompat.FieldType.Int -> result = Settings.Global.putInt(
                            contentResolver,
                            key, value as Int
                        )
                        SettingsCompat.FieldType.Long -> result = Settings.Global.putLong(
                            contentResolver,
                            key, value as Long
                        )
                        else -> result = Settings.Global.putString(
                            contentResolver,
                            key, value as String
                        )
                    }
                }
                else -> {
                    // A table type not matched above writes nothing and leaves result false.
                    BackupLogger.w(TAG, "not support this tableType:$tableType")
                }
            }
        } catch (e: Exception) {
            // The log line includes the value itself, so whatever was being written appears in the
            // warning.
            BackupLogger.w(
                TAG,
                "put exception, table:$tableType, field:$fieldType, key:$key, value:$value, e:$e"
            )
        }
        return result
    }
}
