/*
 * Tracks whether cloner system mode is active, both as a plain flag for direct reads and as
 * LiveData for observers. initClonerSystem sets the flag from VersionUtils.isInSameSystem(), and
 * destroy resets both values to false.
 */
package com.oplus.foundation.utils

import androidx.lifecycle.MutableLiveData
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.feature.ClonerSystemFeature
import com.oplus.melsaren.feature.FeatureConfig

object ClonerSystemHelper {
    private const val TAG = "ClonerSystemHelper"

    @JvmField
    var clonerSystemEnabled = false
    var clonerSystemLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    fun destroy() {
        BackupLogger.d(TAG, "destroy")
        clonerSystemLiveData.postValue(false)
        clonerSystemEnabled = false
    }

    fun initClonerSystem() {
        BackupLogger.d(TAG, "initClonerSystemValues")
        clonerSystemEnabled = VersionUtils.isInSameSystem()
        // Posts true whatever the flag holds, so observers learn that init ran, not the flag
        // value.
        clonerSystemLiveData.postValue(true)
    }

    /**
     * Returns true when FeatureConfig has an entry for type 1 and the simple class name of
     * ClonerSystemFeature.
     */
    fun hasClonerSystemFeature(): Boolean =
        FeatureConfig.getFeature(
            1,
            ClonerSystemFeature.javaClass.simpleName,
        ) != null
}
