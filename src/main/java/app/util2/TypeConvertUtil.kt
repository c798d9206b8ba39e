/*
 * Wraps one shared Gson instance for JSON conversion. A parse failure becomes a logged warning and
 * a null result.
 */
package app.util2

import com.google.gson.Gson
import com.oplus.backuprestore.common.utils.BackupLogger

object TypeConvertUtil {

    private const val TAG = "TypeConvertUtil"
    private val GSON = Gson()
    const val EMPTY_JSON = "{}"

    @JvmStatic
    fun <T> fromJson(json: String, clazz: Class<T>): T? {
        val jsonResult = runCatching { GSON.fromJson(json, clazz) }
        jsonResult.exceptionOrNull()?.let {
            BackupLogger.warn(TAG, "fromJson e=${it.message}")
        }
        return jsonResult.getOrNull()
    }

    @JvmStatic
    fun toJson(any: Any?): String {
        // A null argument gives "{}" rather than the JSON literal null.
        return any?.let {
            GSON.toJson(any)
        } ?: EMPTY_JSON
    }
}
