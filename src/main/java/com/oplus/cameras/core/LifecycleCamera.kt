/*
 * Reacts to lifecycle events for a CameraClient: stop stops the client, while destroy and resume
 * only log. The OnLifecycleEvent methods are only called after this object has been added as an
 * observer to a Lifecycle.
 */
package com.oplus.cameras.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.camera.CameraLog

class LifecycleCamera(private val client: CameraClient) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        CameraLog.debugTagged(TAG, "onDestroy")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        CameraLog.debugTagged(TAG, "onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        CameraLog.debugTagged(TAG, "onStop")
        // The client is stopped on every ON_STOP, and onResume does not start it again here.
        client.stop()
    }

    companion object {
        private const val TAG = "LifecycleCamera"
    }
}
