package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.backuprestore.common.utils.BackupLogger
import kotlinx.coroutines.flow.FlowCollector

// APK update result: a non-zero value is handled as a failure
internal class ApkUpdateResultCollector(private val fragment: PrepareRestoreFragment) : FlowCollector<Int> {
    /**
     * Only a non-zero result reaches the fragment; zero is logged and otherwise ignored.
     */
    override suspend fun emit(value: Int) {
        BackupLogger.d("PrepareRestoreFragment", "intDataObserve apkUpdateResult $value")
        // Any non-zero code counts as failure; the specific value is not passed on.
        if (value != 0) {
            fragment.forwardApkUpdateFailed()
        }
    }
}
