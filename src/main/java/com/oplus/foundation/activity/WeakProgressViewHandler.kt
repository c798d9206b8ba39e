/*
 * Forwards every ProgressView call to another ProgressView that is held only through a
 * WeakReference, so holding this wrapper does not keep the target from being garbage collected.
 * Once the target has been collected, get() returns null and each call is silently dropped. None
 * of the forwarded methods returns a value, so a dropped call needs no fallback.
 */
package com.oplus.foundation.activity

import android.os.Bundle
import app.pc.transfer.ProgressView

class WeakProgressViewHandler(progressViewHandler: ProgressView): ProgressView{
    /**
     * The only reference this wrapper keeps to the target.
     */
    private val progressHandlerRef = java.lang.ref.WeakReference(progressViewHandler)

    override fun updateMainView(data: Bundle?) {
        progressHandlerRef.get()?.updateMainView(data)
    }

    override fun updateSubView(data: Bundle?) {
        progressHandlerRef.get()?.updateSubView(data)
    }

    override fun updateProgressView(data: Bundle?) {
        progressHandlerRef.get()?.updateProgressView(data)
    }

    override fun setViewVisibility(viewId: Int, visibility: Boolean) {
        progressHandlerRef.get()?.setViewVisibility(viewId, visibility)
    }

    override fun updateResultView(data: Bundle?) {
        progressHandlerRef.get()?.updateResultView(data)
    }

    override fun updateBottomView(data: Bundle?) {
        progressHandlerRef.get()?.updateBottomView(data)
    }

    override fun updateSpeedView(data: Bundle?) {
        progressHandlerRef.get()?.updateSpeedView(data)
    }

    override fun setProgressValue(value: Int, max: Int) {
        progressHandlerRef.get()?.setProgressValue(value, max)
    }

    override fun updateStopButton(data: Bundle?) {
        progressHandlerRef.get()?.updateStopButton(data)
    }
}
