/*
 * Base application that, in attachBaseContext, stores itself as the process-wide context, creates
 * a fixed list of helper classes by reflection and calls onCreate(this) on each one that
 * implements IApplication. Failures at every stage are logged and swallowed, so a class that is
 * missing or broken does not stop startup. After onCreate registers the lifecycle callbacks, a
 * lock-guarded counter tracks activities that were created but not yet destroyed. Attach, detach,
 * retain and last-close events go to the subclass through its abstract hooks. getAppContext and
 * instance only work once attachBaseContext has run.
 */
package com.oplus.backuprestore.common.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClassNames

abstract class BaseApplication : Application() {

    companion object {
        const val TAG = "BaseApplication"

        /**
         * Set in attachBaseContext. Because it is lateinit, reading it through getAppContext or
         * instance before then throws UninitializedPropertyAccessException.
         */
        private lateinit var appContext: Application

        fun getAppContext(): Context = appContext

        /** The running application, set with appContext. */
        @JvmStatic
        val instance: Application
            get() = appContext
    }

    /**
     * Starts with a single name. initApplications appends extraClassNames before loading, so
     * helpers are created and started in this list's order, followed by extraClassNames.
     */
    private val applicationClassNames: MutableList<String> = mutableListOf(
        "com.oplus.backuprestore.compat.OSBaseApplication",
    )

    val extraClassNames: List<String> = listOf(
        ClassNames.osCompatColorApplication,
        ClassNames.sdkBaseApplication,
        ClassNames.sdkCompatColorOsApplication,
        "com.oplus.backuprestore.compat.SdkCompatO2OSApplication",
        "com.oplus.backuprestore.compat.OSCompatH2O2Application",
    )

    /**
     * Holds only the loaded instances that implement IApplication. Any other class that loads is
     * created and then discarded.
     */
    private val applications = ArrayList<IApplication>()

    /**
     * Keeps each create or destroy together as one step: the counter change, the hook calls and
     * the zero check.
     */
    private val lock = Any()

    // 已创建且尚未销毁的Activity数量
    @Volatile
    private var retainActivities: Int = 0

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            synchronized(lock) {
                retainActivities += 1
                updateRetainActivity(activity, true)
                BackupLogger.debug(TAG, "onActivityCreated mRetainActivities = $retainActivities")
                onActivityAttached(activity)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            synchronized(lock) {
                retainActivities -= 1
                updateRetainActivity(activity, false)
                BackupLogger.debug(
                    TAG,
                    "onActivityDestroyed  $activity isChangingConfigurations = ${activity.isChangingConfigurations} isFinishing = ${activity.isFinishing}, mRetainActivities = $retainActivities "
                )
                // The last-close hook fires only when the count drops to zero because the activity
                // is really finishing. Example: rotating the only activity takes the count from 1
                // to 0, but isChangingConfigurations is true, so nothing fires, and the recreated
                // activity raises the count back to 1.
                if (retainActivities == 0 && !activity.isChangingConfigurations && activity.isFinishing) {
                    onAllActivitiesClosed()
                }
                onActivityDetached(activity)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            // Pause and stop report retain=false to the subclass without taking the lock and
            // without changing the count.
            updateRetainActivity(activity, false)
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            updateRetainActivity(activity, false)
        }
    }

    /**
     * Runs before onCreate, so every helper's onCreate has already been called when this class
     * registers its lifecycle callbacks.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        appContext = this
        runCatching {
            initApplications()
        }.onFailure { e ->
            BackupLogger.error(TAG, "initApplicationInstance failed: $e")
        }
    }

    private fun initApplications() {
        runCatching {
            applicationClassNames.addAll(extraClassNames)
        }.onFailure { e ->
            BackupLogger.error(TAG, "initApplicationInstance loadClassNameFromResId failed: $e")
        }
        applicationClassNames.forEach { className ->
            if (!TextUtils.isEmpty(className)) {
                try {
                    // Needs a public no-argument constructor. A lookup or construction failure is
                    // caught for that class only, so the remaining names still load.
                    val instance: Any? = Class.forName(className).newInstance()
                    if (instance is IApplication) {
                        applications.add(instance)
                        BackupLogger.debug(TAG, "add application:$instance")
                    }
                } catch (e: Exception) {
                    BackupLogger.errorObject(TAG, "create instance error, cls:$className, e:$e")
                }
            }
        }
        // Each helper's onCreate runs inside its own runCatching, so one failure does not keep the
        // later helpers from starting.
        applications.forEach { application ->
            runCatching {
                application.onCreate(this)
            }.onFailure { e ->
                BackupLogger.error(
                    TAG,
                    "initApplicationInstance, failed for ${application.javaClass.simpleName}: $e"
                )
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        BackupLogger.debug(TAG, "onCreate")
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    abstract fun onActivityAttached(activity: Activity)

    abstract fun onActivityDetached(activity: Activity)

    abstract fun onAllActivitiesClosed()

    abstract fun updateRetainActivity(activity: Activity, retain: Boolean)
}
