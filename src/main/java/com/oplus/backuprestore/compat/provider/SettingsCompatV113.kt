/*
 * Writes one value into the Global, System or Secure settings table through the native settings
 * wrapper, and picks the typed put call from the field type. The value is cast to the matching
 * Kotlin type. Every failure, whether a bad cast or an error from the native call, is logged and
 * reported as false rather than thrown.
 */
package com.oplus.backuprestore.compat.provider

import android.annotation.TargetApi
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.heytap.compat.provider.SettingsNative

@TargetApi(Build.VERSION_CODES.R)
class SettingsCompatV113 : ISettingsCompat {
    companion object {
        const val TAG = "SettingsCompatV113"
    }

    override fun putSetting(
        tableType: SettingsCompat.TableType,
        fieldType: SettingsCompat.FieldType,
        key: String,
        value: Any?
    ): Boolean {
        // Stays false unless the chosen put call runs and returns true, so an unsupported table or
        // any exception yields false.
        var result = false
        try {
            when (tableType) {
                SettingsCompat.TableType.Global -> {
                    when (fieldType) {
                        SettingsCompat.FieldType.Float -> {
                            // The value must already be a Float: passing the Int 5 with
                            // FieldType.Float throws ClassCastException, which the catch below
                            // turns into false.
                            result = SettingsNative.Global.putFloat(key, value as Float)
                        }

                        SettingsCompat.FieldType.Int -> {
                            result = SettingsNative.Global.putInt(key, value as Int)
                        }

                        SettingsCompat.FieldType.Long -> {
                            result = SettingsNative.Global.putLong(key, value as Long)
                        }

                        else -> {
                            // Every field type other than Float, Int and Long is written as a
                            // String, so a null value fails the cast and the put returns false.
                            result = SettingsNative.Global.putString(key, value as String)
                        }
                    }
                }

                SettingsCompat.TableType.System -> {
                    when (fieldType) {
                        SettingsCompat.FieldType.Float -> {
                            result = SettingsNative.System.putFloat(key, value as Float)
                        }

                        SettingsCompat.FieldType.Int -> {
                            result = SettingsNative.System.putInt(key, value as Int)
                        }

                        SettingsCompat.FieldType.Long -> {
                            result = SettingsNative.System.putLong(key, value as Long)
                        }

                        else -> {
                            result = SettingsNative.System.putString(key, value as String)
                        }
                    }
                }

                SettingsCompat.TableType.Secure -> {
                    when (fieldType) {
                        SettingsCompat.FieldType.Float -> {
                            result = SettingsNative.Secure.putFloat(key, value as Float)
                        }

                        SettingsCompat.FieldType.Int -> {
                            result = SettingsNative.Secure.putInt(key, value as Int)
                        }

                        SettingsCompat.FieldType.Long -> {
                            result = SettingsNative.Secure.putLong(key, value as Long)
                        }

                        else -> {
                            result = SettingsNative.Secure.putString(key, value as String)
                        }
                    }
                }

                else -> {
                    // No write happens for any other table, and result stays false.
                    BackupLogger.warn(TAG, "not support this tableType:$tableType")
                }
            }
        } catch (e: Exception) {
            // The message carries the table, field, key and value so a failed entry can be traced;
            // the method still returns false.
            BackupLogger.warn(
                TAG,
                "put exception, table:$tableType, field:$fieldType, key:$key, value:$value, e:$e"
            )
        }


        return result
    }
}
