/*
 * Relays UI configuration updates from the default ResponsiveUIConfig LiveData to one
 * ConfigListener, passing both the previous and the new config. The init block seeds currentConfig
 * with the LiveData's current value, and observe attaches a lifecycle-bound observer.
 * notifyConfigChanged forwards only values that differ from the stored one. applyConfiguration
 * feeds activity configuration changes into the same source, which may then emit through the
 * observer.
 */
package com.oplus.backuprestore.common.base

import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.garberex.responsiveui.config.UIConfig
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * 响应式UI配置观察者
 */
class ResponsiveUIConfigObserver(private val context: Context) {
    //self defined interface for config
    interface ConfigListener {
        fun onConfigChanged(oldConfig:UIConfig?,newConfig:UIConfig) {}
    }

    private var currentConfig: UIConfig? = null

    private var listener: ConfigListener? = null

    companion object{
        private const val TAG = "ResponsiveUIConfigObserver"
    }

    /**
     * One observer instance is kept so that stopObserving removes exactly the object observe
     * registered.
     */
    private val observer: Observer<UIConfig> = Observer {
        newConfig: UIConfig ->
        notifyConfigChanged(newConfig)
    }

    init {
        currentConfig = ResponsiveUIConfig.getDefault(context).uiConfig.value
    }

    fun applyConfiguration(configuration: Configuration) {
        ResponsiveUIConfig.getDefault(context).onActivityConfigChanged(configuration)
    }

    fun observe(owner: LifecycleOwner, record: ConfigListener) {
        listener = record
        ResponsiveUIConfig.getDefault(context).uiConfig.observe(owner, observer)
    }

    fun stopObserving() {
        ResponsiveUIConfig.getDefault(context).uiConfig.removeObserver(observer)
        listener = null
    }

    private fun notifyConfigChanged(newConfig: UIConfig) {
        // LiveData delivers its latest value when the owner becomes active, so this equality check
        // stops a value that matches the seeded config from producing a notification.
        if (newConfig != currentConfig) {
            //通知值改变监听
            BackupLogger.d(TAG, "config changed:$newConfig")
            listener?.onConfigChanged(currentConfig, newConfig)
            // Updated only after notifying, so the listener receives the previous value as
            // oldConfig.
            currentConfig = newConfig
        }
    }
}
