/*
 * Checks on an IO thread whether cloud backup is available and publishes the result as LiveData.
 * Callers observe backupSupportState and call loadCloudBackupSupportState, which runs inside
 * viewModelScope and so stops when the ViewModel is cleared.
 */
package com.oplus.cloud.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.CloudBackupUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
ViewModel for CloudFullBackupStatus. load Cloud Backup SupportState
 */
class CloudFullBackupStatusViewModel : ViewModel() {
    var backupSupportState = MutableLiveData<Boolean>()
    /**
     * load Cloud Backup SupportState
     * */
    fun loadCloudBackupSupportState() {
        BackupLogger.d(TAG, "loadCloudBackupSupportState")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // postValue, not setValue, because this runs off the main thread.
                backupSupportState.postValue(CloudBackupUtil.isHeyTapCloudAvailable())
            }
        }
    }
    companion object{
        const val TAG = "CloudFullBackupStatusViewModel"
    }
}
