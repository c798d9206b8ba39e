/*
 * Runs the after-restore fix-up of app data paths, permissions and SELinux contexts as a chain of
 * WorkManager one-time jobs, at most two in a row. Each run starts the app-data native service,
 * waits two seconds, and runs handleWorkState, which picks tasks from the SDK level, FUSE support
 * and the run count. Restore records in MelsaRenDatabase are read by several tasks, and
 * resetTopAppPermissions then deletes them, so it must run last. After the work, doWork enqueues
 * the next run through scheduleWork while the count is below MAX_EXECUTE_COUNT.
 */
package com.oplus.melsaren.workmanager

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.annotation.VisibleForTesting
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.clone.stats.MultiUserUtils
import app.transfer.db.UpdatePath
import app.transfer.db.UserAppInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.common.utils.FileUtilsCompat
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.backuprestore.compat.feature.PeldaLor
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.melsaren.db.MelsaRenDatabase
import java.io.File
import java.util.concurrent.TimeUnit

class UpdateAppPathWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    /**
     * The run count comes from the input Data written by scheduleWork, so every run in the chain
     * knows its position.
     */
    override fun doWork(): Result {
        // A request built without input data reads as 0, and this run then schedules run 1 with no
        // delay.
        val executeCount = inputData.getInt(EXECUTE_COUNT_KEY, 0)
        val fuseEnable = PeldaLor.getInstance().isFuseSupported()
        val cloudBackupStatus = CloudBackupUtil.getConflictType()
        BackupLogger.info(WORK_TAG, "doWork, executeCount:$executeCount  fuseEnable:$fuseEnable cloudBackupStatus:$cloudBackupStatus")
        AppDataServiceCompat.getInstance().startAppDataNativeService()
        // Blocks this worker thread for two seconds between starting the native service and the
        // path and permission calls that go through AppDataServiceCompat.
        Thread.sleep(POST_EXECUTE_DELAY_MS)
        handleWorkState(fuseEnable, executeCount)
        // When the conflict type is 2 or 4 the native service is left running; any other value
        // stops it after this run's work.
        if (cloudBackupStatus != 2 && cloudBackupStatus != 4) {
            AppDataServiceCompat.getInstance().stopAppDataNativeService()
        }
        // Trace with MAX_EXECUTE_COUNT 2: run 0 enqueues run 1, run 1 enqueues run 2 after 1800 s,
        // and run 2 enqueues nothing, ending the chain.
        if (executeCount < MAX_EXECUTE_COUNT) {
            scheduleWork(executeCount + 1)
        }
        // Success is returned no matter how the tasks went; failures show only in the logs and in
        // the database rows that are not written.
        return Result.success()
    }

    /**
     * Nothing runs below Android 11. FUSE devices update recorded paths on every run. On Android
     * 12 and 13 only, the first run also refreshes SELinux contexts. With FUSE, the first run then
     * resets the two apps' permissions. Runs 0 and 2 therefore do only the path update.
     */
    @VisibleForTesting
    fun handleWorkState(fuseEnable: Boolean, executeCount: Int) {
        if (SdkVersionUtils.isAndroid11OrLater()) {
            if (fuseEnable) {
                checkAndUpdateAppPaths()
            } 
            if (SdkVersionUtils.isAndroid12OrLater() && !SdkVersionUtils.isAndroid14OrLater() && executeCount == 1) {
                updateAppDataSeInfo()
            } 
            // This runs after checkAndUpdateAppPaths and updateAppDataSeInfo because it deletes the restore records.
            if (fuseEnable && executeCount == 1) {
                resetTopAppPermissions()
            }
        } 
    }

    /**
     * 只重置微信和QQ的应用存储目录权限
     */
    @VisibleForTesting
    fun resetTopAppPermissions() {
        val allRestoreAppInfo = MelsaRenDatabase.queryAllRestoreAppInfo()
        BackupLogger.debug(WORK_TAG, "resetAndroidDataPermissionForTopApp")
        val filteredList = allRestoreAppInfo.filter {
            // Only QQ and WeChat records are reset; every other record is read here only so that
            // it can be deleted below.
            it.packageName == "com.tencent.mobileqq" || it.packageName == "com.tencent.mm"
        }
        BackupLogger.debug(WORK_TAG, "resetAndroidDataPermissionForTopApp app count:${filteredList.size}")

        for (item in filteredList) {
            val applicationInfo = PackageManagerCompat.getInstance().getApplicationInfo(item.packageName, item.userId)
            // Apps no longer installed for that user are skipped, since their uid is needed as the
            // new owner.
            if (applicationInfo == null) {
                continue
            }
            val multiUserInternalAndroidDataPath =
                MultiUserUtils.getMultiUserInternalAndroidDataPath(item.packageName, item.userId)
            if (multiUserInternalAndroidDataPath != null) {
                BackupLogger.verbose(WORK_TAG, "resetAndroidDataPermission for $multiUserInternalAndroidDataPath " +
                        ",  ${item}")
                // isAnr is false, so plain files are reset as well as directories, and the whole
                // tree is walked.
                resetFilePermissions(File(multiUserInternalAndroidDataPath), applicationInfo.uid, false)
                BackupLogger.verbose(WORK_TAG, "resetAndroidDataPermission end $multiUserInternalAndroidDataPath " +
                        ",  $item")
            }
        }
        // Deletes the full list that was queried, not only the filtered QQ and WeChat entries,
        // which empties the data updateAppDataSeInfo reads.
        MelsaRenDatabase.removeRestoreAppInfo(allRestoreAppInfo)
        BackupLogger.debug(WORK_TAG, "resetAndroidDataPermissionForTopApp end")
    }

    companion object {
        /**
         * Attached to every enqueued request and used by cancelAllWork, so cancelling removes
         * pending runs from any point in the chain.
         */
        const val WORK_TAG = "UpdateAppSeInfoWorker"
        const val EXECUTE_COUNT_KEY = "execute_count"
        const val MAX_EXECUTE_COUNT = 2 //最多执行2次
        /**
         * 1800 seconds, so the second run starts at least 30 minutes after it is scheduled.
         */
        const val RETRY_DELAY_SECONDS = 1800L //重试延迟时间
        const val POST_EXECUTE_DELAY_MS = 2 * 1000L//后处理延迟

        /**
         * 更新已还原应用数据目录的SELinux上下文
         */
        @SuppressLint("NewApi")
        @JvmStatic
        fun updateAppDataSeInfo() {
            // Reads the same restore records that resetTopAppPermissions deletes, so it must run
            // before them.
            val allRestoreAppInfo = MelsaRenDatabase.queryAllRestoreAppInfo()
            BackupLogger.debug(WORK_TAG, "updateAppDataSeInfo restoreAppInfoList size ${allRestoreAppInfo.size}")
            allRestoreAppInfo.forEach { item ->
                val applicationInfo = PackageManagerCompat.getInstance().getApplicationInfo(item.packageName, item.userId)
                if (applicationInfo != null) {
                    // Apps whose uid is 0 are skipped; only apps found for their user with a
                    // nonzero uid get their dataDir context updated.
                    if (applicationInfo.uid != 0) {
                        val res = AppDataServiceCompat.getInstance().updateSelinuxContext(applicationInfo.dataDir)
                        BackupLogger.verbose(WORK_TAG, "UpdateAppSeInfoWorker doWork updateSelinuxContext ${applicationInfo.dataDir} result $res")
                    }
                }
            }
            BackupLogger.debug(WORK_TAG, "updateAppDataSeInfo end")
        }


        /**
         * 检查并更新应用的file路径
         */
        @SuppressLint("NewApi")
        @JvmStatic
        fun checkAndUpdateAppPaths() {
            // Each package is handled separately, and its own try block means one failing package
            // does not stop the rest.
            val packageNames = MelsaRenDatabase.queryAllPackagesOfUpdatePaths()
            BackupLogger.info(WORK_TAG, "checkAndUpdateAppPaths  packages size :${packageNames.size}")
            packageNames.forEach {
                checkAndUpdatePathsForPackage(it)
            }
            BackupLogger.info(WORK_TAG, "checkAndUpdateAppPaths end ")
        }

        @JvmStatic
        @SuppressLint("NewApi")
        fun checkAndUpdatePathsForPackage(packageName: String?) {
            // A null or empty name does nothing, with no database query.
            if (packageName == null || packageName.isEmpty()) {
                return
            }

            BackupLogger.infoObject(WORK_TAG, "checkAndUpdatePathsForPackage $packageName")
            try {
                val userAppInfos = MelsaRenDatabase.queryUserAppInfoGroup(packageName)
                BackupLogger.infoObject(WORK_TAG, "checkAndUpdatePathsForPackage $packageName need update path of app count ${userAppInfos.size}")
                // Maps each (package, user) pair to its installed ApplicationInfo; pairs not
                // installed for that user are left out, so their path rows are skipped below.
                val userAppInfoPair = mutableMapOf<UserAppInfo, ApplicationInfo>()
                //从包管理器获取ApplicationInfo
                userAppInfos.forEach { userAppInfo->
                    val info = PackageManagerCompat.getInstance().getApplicationInfo(userAppInfo.packageName, userAppInfo.userId)
                    if (info != null) {
                        userAppInfoPair.put(userAppInfo, info)
                    }
                }

                // A null cursor means no rows, and use closes the cursor even when a row throws.
                val updatePathCursor = MelsaRenDatabase.queryUpdatePathCursorByPackage(packageName)
                updatePathCursor?.use { cursor ->
                    val columns = cursor.columnNames
                    while (cursor.moveToNext()) {
                        // Shadows the parameter and resets for each row, so a column missing from
                        // one row never keeps the previous row's value.
                        var packageName = ""
                        var filePath = ""
                        var userId = -1
                        // Defaults used when the row has no mode or gid column; present columns
                        // override them.
                        var mode = 0x5f8 //1528
                        var gid = 0x436 //1078
                        // Columns are matched by exact name; any other column is ignored.
                        columns?.forEach { columnName ->
                            columnName?.let {
                                when (columnName) {
                                    "package_name" -> {
                                        packageName = cursor.getString(cursor.getColumnIndexOrThrow(columnName))
                                    }

                                    "file_path" -> {
                                        filePath = cursor.getString(cursor.getColumnIndexOrThrow(columnName))
                                    }

                                    "user_id" -> {
                                        userId = cursor.getInt(cursor.getColumnIndexOrThrow(columnName))
                                    }

                                    "gid" -> {
                                        gid = cursor.getInt(cursor.getColumnIndexOrThrow(columnName))
                                    }

                                    "mode" -> {
                                        mode = cursor.getInt(cursor.getColumnIndexOrThrow(columnName))
                                    }
                                }
                            }
                        }
                        // Rows without package name or path, or with no user id (left at -1), are
                        // skipped.
                        if (packageName.isNotEmpty() && filePath.isNotEmpty() && userId >= 0) {
                            val userAppInfo = UserAppInfo(packageName, userId)
                            // The lookup uses a newly built key, so it finds the stored entry only
                            // through UserAppInfo's equals and hashCode.
                            val applicationInfo = userAppInfoPair.get(userAppInfo)
                            if (applicationInfo != null) {
                                var updatePath = UpdatePath(
                                    path = filePath,
                                    packageName = packageName,
                                    userId = userId,
                                    mod = mode,
                                    gid = gid,
                                )
                                val res = AppDataServiceCompat.getInstance().setFilePermission(
                                    filePath,
                                    mode,
                                    applicationInfo.uid,
                                    gid
                                )
                                // A result of 0 counts as success, and only then is the path
                                // written back to the database; failed paths are logged and left
                                // as they were.
                                if (res == 0) {
                                    MelsaRenDatabase.insertUpdatePath(updatePath)
                                } else {
                                    BackupLogger.warn(WORK_TAG, "checkAndUpdateAppPaths setFilePermission fail: $updatePath")
                                }
                            }
                        }
                    }
                }
            } catch (th: Throwable) {
                // Catches any Throwable, including database and cursor errors, so a bad package is
                // logged and the caller moves on.
                BackupLogger.error(WORK_TAG, "checkAndUpdatePathsForPackage fail $packageName $th")
            }
        }

        /**
         * Recursively sets mode 0x5f8, owner uid and group 0x436 on a file or directory tree. Each
         * failure is passed to the optional callback and logged, and the walk goes on. A path that
         * is neither a file nor a directory is left unchanged.
         */
        @JvmStatic
        @JvmOverloads
        fun resetFilePermissions(
            path: File,
            uid: Int,
            isAnr: Boolean,
            callBack: FileUtils.PermissionCallback? = null,
        ) {
            if (path.isFile) {
                // When isAnr is true, plain files are not touched, but directories still get new
                // permissions and are walked.
                if (!isAnr) {
                    val fileMod = FileUtilsCompat.instance.setPermissions(
                        path.absolutePath,
                        0x5f8,
                        uid,
                        0x436
                    )
                    if (fileMod != 0) {
                        callBack?.onPermissionFailed(path.absolutePath, 0x5f8, 0x436)
                        BackupLogger.error(WORK_TAG, "resetAndroidDataPermission set perm fail ${path.absolutePath}")
                    }
                }
            } else if (path.isDirectory) {
                val fileMod = FileUtilsCompat.instance.setPermissions(
                    path.absolutePath,
                    0x5f8,
                    uid,
                    0x436
                )
                if (fileMod != 0) {
                    callBack?.onPermissionFailed(path.absolutePath, 0x5f8, 0x436)
                    BackupLogger.error(WORK_TAG, "resetAndroidDataPermission set perm fail dir ${path.absolutePath}")
                }
                // listFiles returns null when the directory cannot be listed; its children are
                // then skipped, with no error.
                val fileList = path.listFiles()
                fileList?.let {
                    for (subFile: File in fileList) {
                        resetFilePermissions(subFile, uid, isAnr, callBack)
                    }
                }
            }
        }

        @JvmStatic
        fun scheduleWork(executeCount: Int) {
            BackupLogger.info(WORK_TAG, "scheduleWork ,executeCount:$executeCount")
            // Stores the count so the next doWork can read it back under EXECUTE_COUNT_KEY.
            val data = Data.Builder()
                .putInt(EXECUTE_COUNT_KEY, executeCount)
                .build()

            val workRequestBuilder = OneTimeWorkRequest.Builder(UpdateAppPathWorker::class.java)
                .setInputData(data)
                .addTag(WORK_TAG)

            // Count 1 starts at once and count 2 waits RETRY_DELAY_SECONDS. Other counts, such as
            // 0, get no delay set.
            if (executeCount == 1) { //第一次执行
                workRequestBuilder.setInitialDelay(0, TimeUnit.SECONDS)
            } else if (executeCount <= MAX_EXECUTE_COUNT) { //后续执行重试
                workRequestBuilder.setInitialDelay(RETRY_DELAY_SECONDS, TimeUnit.SECONDS)
            }
            
            val workRequest = workRequestBuilder.build()
            
            // Uses plain enqueue, not unique work, so every call adds another request with the
            // same tag.
            WorkManager.getInstance(BackupRestoreApplication.getAppContext())
                .enqueue(workRequest)
        }

        @JvmStatic
        fun cancelAllWork() {
            WorkManager.getInstance(BackupRestoreApplication.getAppContext()).cancelAllWorkByTag(WORK_TAG)
        }
    }
}
