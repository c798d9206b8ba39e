/*
 * Base activity that lazily builds a ResponsiveUIConfigObserver on itself and a FoldStatusObserver
 * on the application context, then starts both in onCreate and stops both in onDestroy. It also
 * passes every configuration change to the UI config observer. The activity is the listener for
 * both observers, so subclasses receive their callbacks.
 */
package com.oplus.backuprestore.common.base

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseUIConfigObserverActivity :
    AppCompatActivity(), ResponsiveUIConfigObserver.ConfigListener, FoldStatusObserver.FoldListener {

    val uiConfigObserver: ResponsiveUIConfigObserver by lazy {
        createUiConfigObserver()
    }
    val contentObserver: FoldStatusObserver by lazy {
        createContentObserver()
    }

    private fun createContentObserver(): FoldStatusObserver {
        return FoldStatusObserver(applicationContext)
    }

    private fun createUiConfigObserver(): ResponsiveUIConfigObserver {
        return ResponsiveUIConfigObserver(this)
    }

    fun isUiConfigEnabled(): Boolean {
        return contentObserver.queryFoldState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs after super so the observer sees the configuration the activity has already
        // applied.
        uiConfigObserver.applyConfiguration(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This first access is what creates the lazy observer. Both registrations happen once per
        // onCreate and are undone in onDestroy.
        uiConfigObserver.observe(this, this)
        contentObserver.registerObserver(contentResolver, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        uiConfigObserver.stopObserving()
        contentObserver.unregisterObserver(contentResolver)
    }
}
