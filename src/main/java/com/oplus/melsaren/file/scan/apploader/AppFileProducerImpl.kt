/*
 * Builds the list of apps to scan from the user apps reported for the source name, plus cloned-app
 * entries. Which clone entries are added depends on BrineToAppStrategyManager. When its config is
 * enabled, every package cloned under every user is listed with that user's ID. Otherwise, only
 * user apps that also appear in getInstalledApps get an extra entry for user 999. The result puts
 * clone entries first and the plain user-0 entries after them, so one package may appear twice
 * with different user IDs.
 */
package com.oplus.melsaren.file.scan.apploader

import android.content.pm.ApplicationInfo
import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompat
import com.oplus.foundation.app.ApplicationBRUtils
import com.oplus.melsaren.file.scan.ItemProducer
import com.oplus.melsaren.file.scan.ScanTimeLogger
import brineto.strategy.BrineToAppStrategyManager
import app.AppContextHolder
import kotlinx.coroutines.CoroutineScope

class AppFileProducerImpl(var mSource: String = "MelsaRen") : ItemProducer<List<AppEntity>> {

    companion object {
        const val TAG = "AppFileProducerImpl"
    }

    override suspend fun fetchItems(scope: CoroutineScope): List<AppEntity> {
        BackupLogger.d(TAG, "produce start")
        val startTime = SystemClock.elapsedRealtime()
        //原始的包名列表
        val appItems: List<ApplicationInfo> =
            ApplicationBRUtils.getUserAppInfoList(AppContextHolder.appContext, mSource)
        val multiAppInstance = MultiAppManagerCompat.getInstance()
        val userList = multiAppInstance.getUserInfos()
        val allClonePkgListInfo: MutableList<Pair<Int, String>> = ArrayList()
        // Pairs each user ID with its cloned packages; a null list from getClonedPackages adds
        // nothing for that user.
        for (userInfo in userList) {
            val uid = userInfo.id
            multiAppInstance.getClonedPackages(uid, 0)?.forEach {
                allClonePkgListInfo.add(Pair(uid, it))
            }
        }
        val payAppPackageNames = MultiAppManagerCompat.getInstance().getInstalledApps()
        val cloneAppEntityList: MutableList<AppEntity> = ArrayList()
        if (BrineToAppStrategyManager.isBrineToAppConfigEnabled()) {
            allClonePkgListInfo.forEach {
                cloneAppEntityList.add(AppEntity(it.second, it.first))
            }
        }
        BackupLogger.d(TAG, "produce cloneAppEntityList: $cloneAppEntityList")
        val appEntityList: MutableList<AppEntity> = ArrayList(appItems.count())
        appItems.forEach {
            val pkgName = it.packageName

            // without the multi-clone config, listed packages also get an entry for user 999
            if (!BrineToAppStrategyManager.isBrineToAppConfigEnabled()) {
                // A null installed-apps list counts as no match, since the safe call yields null
                // and null == true is false.
                if (payAppPackageNames?.contains(pkgName) == true) {
                    cloneAppEntityList.add(AppEntity(pkgName, 999))
                }
            }
            appEntityList.add(AppEntity(pkgName))
        }
        ScanTimeLogger.logTimeCost(
            TAG,
            "App File produce end, cloneList size=${cloneAppEntityList.size}" +
                    "  appList:${appEntityList.size}",
            SystemClock.elapsedRealtime() - startTime
        )
        return cloneAppEntityList + appEntityList
    }

}
