/*
 * Ties a dialog's progress animation to its window's lifetime through an attach listener on the
 * decor view. The view with id progress is looked up on each callback, so a missing view is
 * skipped. If the dialog has no window yet, no listener is registered.
 */
package com.oplus.foundation.utils

import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import com.coloros.backuprestore.R
import com.oplus.anim.EffectiveAnimationView

/**
 * Resumes the progress animation when the dialog window is attached and pauses it when detached.
 */
fun AlertDialog.bindProgressAnimToWindow() {
    window?.decorView?.also { decorView ->
        decorView.viewTreeObserver?.addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener {
            override fun onWindowAttached() {
                decorView.findViewById<EffectiveAnimationView>(R.id.progress)?.resumeAnimation()
            }

            override fun onWindowDetached() {
                decorView.findViewById<EffectiveAnimationView>(R.id.progress)?.pauseAnimation()
            }
        })
    }
}
