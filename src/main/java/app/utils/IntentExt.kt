/*
 * Adds Intent extension readers that never let an exception escape: a null or blank key returns
 * the fallback without touching the intent, a failing read logs through AppLog and returns the
 * fallback, and each value read is logged at debug level.
 */
package app.utils

import android.content.Intent

private const val TAG = "IntentExt"

fun Intent.getBooleanExtraSafe(key: String?, defaultValue: Boolean?): Boolean? {
    // A null default also returns null at once, even when the extra exists, so callers needing the
    // stored value must pass a non-null default.
    if (key.isNullOrBlank() || defaultValue == null) {
        return defaultValue
    }
    val result = runCatching {
        // getBooleanExtra already returns the default for an absent key, so the default covers
        // both a missing extra and a thrown exception.
        this.getBooleanExtra(key, defaultValue)
    }
    result.exceptionOrNull()?.let {
        AppLog.logError(TAG, "getBooleanExtraSafe, got an exception: ${it.message}")
    }
    val value = result.getOrDefault(defaultValue)
    AppLog.logDebug(TAG, "getBooleanExtraSafe, key: $key, value: $value")
    return value
}

fun Intent.getFloatExtraSafe(key: String?, defaultValue: Float?): Float? {
    if (key.isNullOrBlank() || defaultValue == null) {
        return defaultValue
    }
    val result = runCatching {
        this.getFloatExtra(key, defaultValue)
    }
    result.exceptionOrNull()?.let {
        AppLog.logError(TAG, "getFloatExtraSafe, got an exception: ${it.message}")
    }
    val value = result.getOrDefault(defaultValue)
    AppLog.logDebug(TAG, "getFloatExtraSafe, key: $key, value: $value")
    return value
}

fun Intent.getIntExtraSafe(key: String?, defaultValue: Int?): Int? {
    if (key.isNullOrBlank() || defaultValue == null) {
        return defaultValue
    }

    val result = runCatching {
        this.getIntExtra(key, defaultValue)
    }
    result.exceptionOrNull()?.let {
        AppLog.logError(TAG, "getIntExtraSafe, got an exception: ${it.message}")
    }
    // For example, getIntExtraSafe("count", 5) gives 5 when the intent has no count extra, gives 5
    // for key "" without reading, and gives null when the default is null.
    val value = result.getOrDefault(defaultValue)
    AppLog.logDebug(TAG, "getIntExtraSafe, key: $key, value: $value")
    return value
}

fun Intent.getLongExtraSafe(key: String?, defaultValue: Long?): Long? {
    if (key.isNullOrBlank() || defaultValue == null) {
        return defaultValue
    }

    val result = runCatching {
        this.getLongExtra(key, defaultValue)
    }
    result.exceptionOrNull()?.let {
        AppLog.logError(TAG, "getLongExtraSafe, got an exception: ${it.message}")
    }
    val value = result.getOrDefault(defaultValue)
    AppLog.logDebug(TAG, "getLongExtraSafe, key: $key, value: $value")
    return value
}

fun Intent.getStringExtraSafe(key: String?): String? {
    if (key.isNullOrBlank()) {
        return null
    }
    val result = runCatching {
        this.getStringExtra(key)
    }

    result.exceptionOrNull()?.let {
        AppLog.logError(TAG, "getStringExtraSafe, got an exception: ${it.message}")
    }
    // Null comes back for a blank key, an absent extra and a thrown exception alike, so callers
    // cannot tell these apart.
    val value = result.getOrNull()
    AppLog.logDebug(TAG, "getStringExtraSafe, key: $key, value: $value")
    return value
}

fun Intent.getStringExtraWithDefault(key: String?, defaultValue: String?): String? {
    if (key.isNullOrBlank()) {
        return defaultValue
    }
    val result = runCatching {
        // The elvis operator substitutes the default when the extra is absent or holds null, not
        // only when the read throws.
        this.getStringExtra(key) ?: defaultValue
    }

    result.exceptionOrNull()?.let {
        AppLog.logError(TAG, "getStringExtraSafe, got an exception: ${it.message}")
    }
    val value = result.getOrDefault(defaultValue)
    AppLog.logDebug(TAG, "getStringExtraSafe, key: $key, value: $value")
    return value
}
