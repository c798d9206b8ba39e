/*
 * Contract for restore-lifecycle broadcasts; BroadcastCompat forwards every call to an
 * implementation loaded by class name.
 */
package com.oplus.backuprestore.compat.broadcast

import android.os.Bundle
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IBroadcastCompat : ReflectClassNameInstance {
    fun sendRestoreAppEndBroadcast()
    fun sendRestoreAppStartBroadcast()

    fun sendRestoreEndBroadcast(bundle: Bundle, extraInfoBundle: Bundle)
    fun sendCodeBookBroadcast()
    fun sendProcessorStartBroadcast()
}
