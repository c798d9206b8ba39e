/*
 * Keeps a LiveData copy of the server state that AppDataManager reports, and refreshes it when the
 * target package changes. startListening posts the current state and registers a package listener
 * with PackageManagerCompat. That listener's callbacks react only to the target package, and each
 * one re-reads and posts the state. launchThirdApp opens the download URI and registers the
 * listener again, and onCleared unregisters it.
 */
package com.oplus.third.activity.main.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.acquire.AppDataManager
import app.pkg.PackageActions
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat

class ThirdCheckFragmentViewModel : ViewModel() {
    /**
     * Receives forceStop and clearData callbacks from PackageManagerCompat; callbacks for any
     * package other than the one AppDataManager names as target are ignored.
     */
    private inner class PackageListener : PackageActions {
        override fun forceStop(packageName: String) {
            BackupLogger.debugObject(TAG, "onPackageAdded $packageName")
            if (packageName == AppDataManager.getInstance().getTargetPackage()) {
                checkServerState()
            }
        }

        override fun clearData(packageName: String) {
            BackupLogger.debugObject(TAG, "onPackageRemoved $packageName")
            if (packageName == AppDataManager.getInstance().getTargetPackage()) {
                checkServerState()
            }
        }

        /**
         * When the new state is 0 and differs from the current LiveData value, or nothing has been
         * posted yet, an extra log line is written; the state is reloaded either way.
         */
        private fun checkServerState() {
            val currentState = serverState.value
            val newState = AppDataManager.getInstance().getServerState()
            if (newState == 0 && (currentState == null || currentState != newState)) {
                BackupLogger.d(TAG, "checkAfterPackageUpdate acquire")
            }
            loadServerState()
        }
    }

    /**
     * A single instance is kept so the same object can be unregistered and registered again.
     */
    private val packageListener: PackageListener = PackageListener()

    /**
     * Written only through postValue, so observers receive it later on the main thread, and
     * several quick posts may collapse into the last one.
     */
    var serverState = MutableLiveData<Int>()
    fun launchThirdApp(activity: Activity) {
        val uri = Uri.parse(AppDataManager.getInstance().getDownloadUri())
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        // Unregistering before registering lets this run after startListening, or more than once,
        // without stacking the same listener.
        PackageManagerCompat.getInstance()
            .unregisterListener(packageListener)
        PackageManagerCompat.getInstance()
            .registerListener(packageListener)
    }

    /**
     * Drops the registration so the listener, an inner class that holds this ViewModel, stops
     * getting callbacks once the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        BackupLogger.d(TAG, "onCleared")
        PackageManagerCompat.getInstance()
            .unregisterListener(packageListener)
    }

    /**
     * Posts the current state at once, then registers for package changes, so later updates arrive
     * through the listener.
     */
    fun startListening() {
        BackupLogger.d(TAG, "listenServerState")
        loadServerState()
        PackageManagerCompat.getInstance()
            .registerListener(packageListener)
    }

    /**
     * Reads the state synchronously and posts it; postValue may be called off the main thread,
     * where package callbacks can arrive.
     */
    private fun loadServerState() {
        BackupLogger.d(TAG, "loadServerState")
        serverState.postValue(AppDataManager.getInstance().getServerState())
    }


    companion object {
        const val TAG: String = "ThirdCheckFragmentViewModel"
    }
}
