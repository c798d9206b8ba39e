/*
 * Runs an import as a scheduled job through the shared DelayUnTarManager. onStartJob saves the
 * parameters and attaches this listener before starting the task, so onImportFinished can end the
 * job with them.
 */
package com.oplus.backuprestore.service

import android.app.job.JobParameters
import android.app.job.JobService
import com.oplus.backuprestore.common.utils.BackupLogger
import app.untar.DelayUnTarManager
import app.untar.ImportTaskListener

class ImportSuperAppFileService : JobService(), ImportTaskListener {
    companion object {
        private const val TAG = "ImportWeChatFileService"
    }
    private var jobParameters:JobParameters? = null
    override fun onImportFinished(isError:Boolean){
        BackupLogger.debug(TAG, "onImportFinished $isError")
        // isError is passed as wantsReschedule, so a failed import asks the scheduler to run the
        // job again.
        jobFinished(jobParameters, isError)
    }

    override fun onStartJob(jobParameters: JobParameters?): Boolean {
        BackupLogger.debug(TAG, "onStartJob")
        this.jobParameters = jobParameters
        DelayUnTarManager.obtain().attachListener(this)
        return DelayUnTarManager.obtain().startImportTask()
    }

    override fun onStopJob(jobParameters: JobParameters?): Boolean {
        BackupLogger.debug(TAG, "onStopJob")
        DelayUnTarManager.obtain().cancelAllTasks()
        // Returning true asks the scheduler to reschedule the stopped job.
        return true
    }
}
