/*
 * Wraps activity launches, result-launcher launches and receiver unregistration for activities and
 * fragments so that any exception is caught and logged through BackupLogger under TAG instead of
 * propagating. Each launcher builds an Intent from an action string or a reified target class,
 * applies the caller's initializer, then passes it to startActivity, startActivityForResult or
 * ActivityResultLauncher.launch. Only startFragmentActivitySafe reports the outcome, returning
 * false on failure; every other helper returns Unit whatever happens.
 */
package com.oplus.backuprestore.common.extension

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * Log tag shared by every helper in this file.
 */
const val TAG = "ACTIVITY_EXTS"

/**
 * Either flag alone is enough, so an activity that is finishing but not yet destroyed also yields
 * true.
 */
fun Activity.isFinishingOrDestroyed(): Boolean {
    return isFinishing || isDestroyed
}

/**
 * 以 [action] 发起带 [requestCode] 的跳转请求。
 */
inline fun ComponentActivity.startActivityForResultAction(
    action: String,
    requestCode: Int,
    crossinline initializer: Intent.() -> Unit = {}
) {
    // The try covers both building the intent and startActivityForResult, so an exception from the
    // initializer is logged the same way as a missing handler, and no result arrives for
    // requestCode.
    try {
        val intent = Intent(action).apply {
            // The initializer runs on the fresh intent before launch, for example to add extras or
            // flags.
            initializer(this)
        }
        startActivityForResult(intent, requestCode)
    } catch (e: Exception) {
        BackupLogger.warn(TAG, "startActivityForResult action: $action, error: ${e.message}")
    }
}

/**
 * 发起跳转请求，捕获异常并记录警告日志
 *
 * 使用 [Activity.startActivity] 激活组件
 */
inline fun Activity.startActivityIntent(intent: Intent) {
    try {
        startActivity(intent)
    } catch (e: Exception) {
        // Only the intent is logged here, without the exception message that the other helpers
        // include.
        BackupLogger.warn(TAG, "startActivity intent :$intent")
    }
}

/**
 * 目标 Activity Intent
 */
inline fun <reified Target : Activity> Activity.startTargetActivity(
    crossinline initializer: Intent.() -> Unit = {},
) {
    try {
        // This is an explicit intent with the activity as Context; reified Target lets
        // Target::class.java resolve at each inlined call site.
        val intent = Intent(this, Target::class.java).apply { initializer(this) }
        startActivity(intent)
    } catch (e: Exception) {
        BackupLogger.warn(TAG, "startActivity Target :${Target::class.java}, error: ${e.message}")
    }
}

/**
 * Action Intent
 */
inline fun Activity.startActivityAction(
    action: String,
    crossinline initializer: Intent.() -> Unit = {},
) {
    try {
        // This is an implicit intent, so the system picks the handler; when none exists,
        // startActivity throws ActivityNotFoundException, which the catch below logs.
        val intent = Intent(action).apply { initializer(this) }
        startActivity(intent)
    } catch (e: Exception) {
        BackupLogger.warn(TAG, "startActivity action: $action, error: ${e.message}")
    }
}

/**
 * 目标 Activity Intent
 */
inline fun <reified Target : Activity> ComponentActivity.startTargetActivityFromComponent(
    crossinline initializer: Intent.() -> Unit = {},
) {
    try {
        val intent = Intent(this, Target::class.java).apply { initializer(this) }
        startActivity(intent)
    } catch (e: Exception) {
        BackupLogger.warn(TAG, "startActivity Target :${Target::class.java}, error: ${e.message}")
    }
}

/**
 * Action Intent
 */
inline fun ComponentActivity.startComponentActivityAction(
    action: String,
    crossinline initializer: Intent.() -> Unit = {},
) {
    try {
        val intent = Intent(action).apply { initializer(this) }
        startActivity(intent)
    } catch (e: Exception) {
        BackupLogger.warn(TAG, "startActivity action: $action, error: ${e.message}")
    }
}

/**
 * 目标 Activity Result Intent
 *
 * 使用 [androidx.activity.result.ActivityResultLauncher.launch] 激活组件并接收返回结果。
 */
inline fun <reified Target : Activity> ActivityResultLauncher<Intent>.launchTargetActivity(
    context: Context,
    crossinline initializer: Intent.() -> Unit = {},
) {
    try {
        // The caller supplies the Context because the launcher has none; the result goes to
        // whatever callback was registered with this launcher.
        val intent = Intent(context, Target::class.java).apply { initializer(this) }
        launch(intent)
    } catch (e: Exception) {
        BackupLogger.warn(TAG, "startActivity Target :${Target::class.java}, error: ${e.message}")
    }
}

/**
 * 使用给定的 Intent 启动
 */
inline fun ActivityResultLauncher<Intent>.launchIntent(
    intent: Intent,
    crossinline initializer: Intent.() -> Unit = {},
) {
    try {
        // Unlike the other helpers, this mutates the caller's own intent, so the initializer's
        // changes stay on that object after the call.
        initializer(intent)
        launch(intent)
    } catch (e: Exception) {
        BackupLogger.warn(TAG, "startActivity intent: $intent, error: ${e.message}")
    }
}

/**
 * Action Intent
 */
inline fun ActivityResultLauncher<Intent>.launchAction(
    action: String,
    crossinline initializer: Intent.() -> Unit = {},
) {
    try {
        val intent = Intent(action).apply { initializer(this) }
        launch(intent)
    } catch (e: Exception) {
        BackupLogger.warn(TAG, "startActivity action: $action, error: ${e.message}")
    }
}

/**
 * 从 Fragment 启动目标 Activity，Fragment 未关联 Context 时不启动
 */
inline fun <reified Target : Activity> Fragment.startTargetActivityFromFragment(
    crossinline initializer: Intent.() -> Unit = {},
) {
    try {
        // A detached fragment has a null context, so nothing is launched and nothing is logged.
        context?.let {
            val intent = Intent(it, Target::class.java).apply { initializer(this) }
            startActivity(intent)
        }
    } catch (e: Exception) {
        BackupLogger.warn(TAG, "startActivity Target :${Target::class.java}, error: ${e.message}")
    }
}

/**
 * Action Intent
 */
inline fun Fragment.startFragmentAction(
    action: String,
    crossinline initializer: Intent.() -> Unit = {},
) {
    try {
        val intent = Intent(action).apply { initializer(this) }
        // Fragment.startActivity throws when the fragment is not attached to a host; that is
        // caught and logged like any other launch failure.
        startActivity(intent)
    } catch (e: Exception) {
        BackupLogger.warn(TAG, "startActivity action: $action, error: ${e.message}")
    }
}

/**
 * 安全版本的 startActivity，捕获异常并返回是否启动成功。
 */
inline fun Fragment.startFragmentActivitySafe(intent: Intent): Boolean {
    // Returns true as soon as startActivity returns without throwing; otherwise it logs at error
    // level and returns false.
    return try {
        startActivity(intent)
        true
    } catch (error: Exception) {
        BackupLogger.e(TAG, "startActivitySafe failed -> $error")
        false
    }
}

inline fun Activity.unregisterReceiverSafely(receiver: BroadcastReceiver) {
    try {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so a
        // repeated call only logs a warning.
        unregisterReceiver(receiver)
    } catch (e: Exception) {
        BackupLogger.warn(TAG, "unregisterReceiver failed, error: ${e.message}")
    }
}

inline fun Fragment.unregisterFragmentReceiverSafely(receiver: BroadcastReceiver) {
    try {
        // requireActivity throws when the fragment is detached, and that is caught together with
        // unregister failures; the receiver must be registered on this host activity.
        requireActivity().unregisterReceiver(receiver)
    } catch (e: Exception) {
        BackupLogger.warn(TAG, "unregisterReceiver failed, error: ${e.message}")
    }
}
