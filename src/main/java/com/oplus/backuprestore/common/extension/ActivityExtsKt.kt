/*
 * Extension functions that start activities, fire activity-result launchers and unregister
 * broadcast receivers, catching any exception so that a failure is logged through BackupLogger
 * under TAG instead of thrown. Each start builds an Intent from an action string, a reified Target
 * class or a caller's intent, then runs the caller's initializer lambda on it before launching.
 * The activity, fragment and launcher overloads follow the same try, build, launch, log shape.
 * Only tryStartActivity tells the caller whether the start worked; the others return nothing.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 判断Activity是否已经结束或销毁. */
fun Activity.isFinishingOrDestroyed(): Boolean = isFinishing || isDestroyed

/** 安全的跳转处理，注意：只有action字符串，没有extra信息，如果需要extra，添加给initalizer参数处理. */
@Suppress("DEPRECATION")
fun ComponentActivity.startActivityForResultSafely(
    action: String,
    requestId: Int,
    initializer: Intent.() -> Unit = {},
) {
    // The initializer runs inside the try, so an exception thrown by the lambda itself is also
    // caught and logged.
    try {
        val intent = Intent(action).apply { initializer() }
        // requestId is handed back to the activity's result callback; this is the deprecated
        // result API, hence the suppression.
        startActivityForResult(intent, requestId)
    } catch (e:Exception) {
        BackupLogger.w(TAG, "startActivityForResult action: $action, error: ${e.message}")
    }
}

/**
 * 安全跳转到intent对应的activity
 */
fun Activity.startActivitySafely(intent: Intent) {
    try {
        startActivity(intent)
    } catch (e: Exception) {
        // Unlike the other overloads, this one logs the intent but not the exception message.
        BackupLogger.w(TAG, "startActivity intent :$intent")
    }
}

/** 安全的跳转处理，注意：只有action字符串，没有extra信息，如果需要extra，添加给initalizer参数处理. */
fun Activity.startActivitySafely(
    action: String,
    initializer: Intent.() -> Unit = {},
) {
    try {
        val intent = Intent(action).apply { initializer() }
        startActivity(intent)
    } catch (e: Exception) {
        BackupLogger.w(TAG, "startActivity action: $action, error: ${e.message}")
    }
}

/** 安全跳转到Target对应的Activity，如果需要extra，添加给initalizer参数处理. */
inline fun <reified Target : Activity> Activity.startActivitySafely(
    initializer: Intent.() -> Unit = {},
) {
    try {
        // Because the function is inline with a reified type, Target::class.java resolves at each
        // call site; this activity serves as the Context.
        val intent = Intent(this, Target::class.java).apply { initializer() }
        startActivity(intent)
    } catch (e: Exception) {
        BackupLogger.w(TAG, "startActivity Target :${Target::class.java}, error: ${e.message}")
    }
}

/** 安全的跳转处理，注意：只有action字符串，没有extra信息，如果需要extra，添加给initalizer参数处理. */
fun ComponentActivity.startActivitySafely(
    action: String,
    initializer: Intent.() -> Unit = {},
) {
    try {
        val intent = Intent(action).apply { initializer() }
        startActivity(intent)
    } catch (e: Exception) {
        BackupLogger.w(TAG, "startActivity action: $action, error: ${e.message}")
    }
}

/** 安全跳转到Target对应的Activity，如果需要extra，添加给initalizer参数处理. */
inline fun <reified Target : Activity> ComponentActivity.startActivitySafely(
    initializer: Intent.() -> Unit = {},
) {
    try {
        val intent = Intent(this, Target::class.java).apply { initializer() }
        startActivity(intent)
    } catch (e: Exception) {
        BackupLogger.w(TAG, "startActivity Target :${Target::class.java}, error: ${e.message}")
    }
}

/** 安全启动Target对应的Activity，如果需要extra，添加给initalizer参数处理. */
inline fun <reified Target : Activity> ActivityResultLauncher<Intent>.startActivitySafely(
    context: Context,
    initializer: Intent.() -> Unit = {},
) {
    try {
        val intent = Intent(context, Target::class.java).apply { initializer() }
        // Any result goes to the callback the launcher was registered with, not to this function.
        launch(intent)
    } catch (e: Exception) {
        BackupLogger.w(TAG, "startActivity Target :${Target::class.java}, error: ${e.message}")
    }
}

/** 安全的跳转处理. */
fun ActivityResultLauncher<Intent>.startActivitySafely(
    intent: Intent,
    initializer: Intent.() -> Unit = {},
) {
    try {
        // apply mutates the caller's own Intent, so the initializer's changes stay on that object
        // after the call.
        launch(intent.apply { initializer() })
    } catch (e: Exception) {
        BackupLogger.w(TAG, "startActivity intent: $intent, error: ${e.message}")
    }
}

/** 安全的跳转处理，注意：只有action字符串，没有extra信息，如果需要extra，添加给initalizer参数处理. */
fun ActivityResultLauncher<Intent>.startActivitySafely(
    action: String,
    initializer: Intent.() -> Unit = {},
) {
    try {
        val intent = Intent(action).apply { initializer() }
        launch(intent)
    } catch (e: Exception) {
        BackupLogger.w(TAG, "startActivity action: $action, error: ${e.message}")
    }
}

/** 安全的跳转处理，注意：只有action字符串，没有extra信息，如果需要extra，添加给initalizer参数处理. */
fun Fragment.startActivitySafely(
    action: String,
    initializer: Intent.() -> Unit = {},
) {
    try {
        val intent = Intent(action).apply { initializer() }
        startActivity(intent)
    } catch (e: Exception) {
        BackupLogger.w(TAG, "startActivity action: $action, error: ${e.message}")
    }
}

/** 安全跳转到Target对应的Activity，context为空时不跳转，如果需要extra，添加给initalizer参数处理. */
inline fun <reified Target : Activity> Fragment.startActivitySafely(
    initializer: Intent.() -> Unit = {},
) {
    try {
        // When the fragment has no context, nothing is started and nothing is logged.
        context?.let {
            val intent = Intent(it, Target::class.java).apply { initializer() }
            startActivity(intent)
        }
    } catch (e: Exception) {
        BackupLogger.w(TAG, "startActivity Target :${Target::class.java}, error: ${e.message}")
    }
}

/**
 * 安全 启动Activity，成功返回true
 */
fun Fragment.tryStartActivity(intent: Intent): Boolean {
    // True only when startActivity returned without throwing.
    return try {
        startActivity(intent)
        true
    } catch (e: Exception) {
        BackupLogger.e(TAG, "startActivitySafe failed -> $e")
        false
    }
}

/**
 * Starts [intent] on the display [displayContext] belongs to (a second screen), from [scope]. When
 * that display refuses it, it starts from [context] instead.
 */
fun startActivityOnSecondDisplay(displayContext: Context, intent: Intent, scope: CoroutineScope, context: Context) {
    // The start runs asynchronously in scope, so the caller cannot learn whether it succeeded.
    scope.launch {
        try {
            // The flag goes on a copy, which a non-Activity display context needs to start a task;
            // the caller's intent stays unchanged, so the fallback starts it without the flag.
            displayContext.startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            BackupLogger.e(TAG, "startActivityOnSecondDisplay failed -> $e")
            // runCatching keeps a failure of the fallback from propagating into the coroutine
            // scope.
            runCatching { context.startActivity(intent) }.onFailure { BackupLogger.e(TAG, "start failed -> $it") }
        }
    }
}

/**
 * 安全 反注册广播
 */
fun Activity.unregisterReceiverSafely(receiver: BroadcastReceiver) {
    try {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example on a second call.
        unregisterReceiver(receiver)
    } catch (e: Exception) {
        BackupLogger.w(TAG, "unregisterReceiver failed, error: ${e.message}")
    }
}

/**
 * 安全 反注册广播
 */
fun Fragment.unregisterReceiverSafely(receiver: BroadcastReceiver) {
    try {
        // The receiver must have been registered on the host activity; when the fragment is
        // detached, requireActivity throws and that is caught too.
        requireActivity().unregisterReceiver(receiver)
    } catch (e: Exception) {
        BackupLogger.w(TAG, "unregisterReceiver failed, error: ${e.message}")
    }
}

/**
 * Shared log tag for every function here; it must be public because the public inline functions
 * reference it.
 */
const val TAG = "ACTIVITY_EXTS"
