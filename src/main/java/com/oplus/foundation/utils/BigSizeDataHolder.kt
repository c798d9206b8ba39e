/*
 * Holds shared app lists and soft-referenced cached objects for the whole process. The
 * uninstalled-app list and the result list are filled from lists of string lists. Market
 * distribution apps are fetched in the background, and their icons are queued for loading. Larger
 * objects, such as a lock credential or a wallet card list, sit in a key map behind soft
 * references. The lists are replaced by a clear followed by adds, so a reader can briefly see them
 * empty. A cached object can be collected under memory pressure, so its getter may return null
 * even after a save.
 */
package com.oplus.foundation.utils

import android.annotation.SuppressLint
import androidx.annotation.VisibleForTesting
import coil.imageLoader
import coil.request.ImageRequest
import com.android.internal.widget.LockscreenCredential
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.market.MarketAppDistCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.util.WalletCardInfo
import app.dist.MarketDistAppInfo
import java.lang.ref.SoftReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic

object BigSizeDataHolder {
    private const val TAG = "BigSizeDataHolder"
    /**
     * Cap on market apps kept; a longer fetched list is cut to its first eight entries.
     */
    private const val MAX_NECESSARY_APPS: Int = 8
    private const val DATA_VERSION: Int = 1
    private const val WALLET_CARD_LIST_KEY = "wallet_card_list"
    private const val LOCK_CREDENTIAL_KEY = "lock_credential_save_key"

    /**
     * Each list is created on first access and is copy-on-write, so reads can run alongside
     * updates from the background task.
     */
    private val uninstalledAppsLazy = lazy { CopyOnWriteArrayList<List<String>>() }
    private val resultListLazy = lazy { CopyOnWriteArrayList<List<String>>() }
    private val marketAppsLazy = lazy { CopyOnWriteArrayList<MarketDistAppInfo>() }

    /**
     * This is a plain map without synchronization, and each value can be dropped by the garbage
     * collector at any time.
     */
    private val dataCache = mutableMapOf<String, SoftReference<Any>>()

    private val uninstalledAppList get() = uninstalledAppsLazy.value
    private val resultListCache get() = resultListLazy.value
    private val marketAppsStore get() = marketAppsLazy.value

    @JvmStatic
    fun getUninstalledApps(): List<List<String>> {
        // Returns a snapshot copy, so later updates do not change the caller's list.
        return uninstalledAppList.toList()
    }

    @JvmStatic
    fun getResultList(): List<List<String>> {
        return resultListCache.toList()
    }

    fun getMarketApps(): List<MarketDistAppInfo> {
        // Unlike the other list getters, this returns the live store rather than a copy.
        return marketAppsStore
    }

    fun getLockCredential(): LockscreenCredential? {
        return dataCache[LOCK_CREDENTIAL_KEY]?.get() as? LockscreenCredential
    }

    fun getWalletCardList(): List<WalletCardInfo>? {
        // The cast checks only that the object is a List; its element type is not verified.
        return dataCache[WALLET_CARD_LIST_KEY]?.get() as? List<WalletCardInfo>
    }

    @SuppressLint("NewApi")
    @JvmStatic
    fun updateUninstalledApps(resultList: List<List<String>>) {
        uninstalledAppList.clear()
        // An entry is kept only if it has at least two elements and no package named by its second
        // element is installed; e.g. ["Name", "com.x"] with com.x absent is added, and a
        // one-element entry is skipped.
        resultList.forEach { appPair ->
            if (appPair.size > 1 &&
                !PackageManagerCompat.getInstance().isAnyPackageInstalled(appPair[1])
            ) {
                uninstalledAppList.add(appPair)
            }
        }
    }

    @JvmStatic
    fun updateResultList(resultList: List<List<String>>) {
        resultListCache.clear()
        resultListCache.addAll(resultList)
    }

    @VisibleForTesting
    fun updateMarketApps(data: List<MarketDistAppInfo>) {
        marketAppsStore.clear()
        marketAppsStore.addAll(data)
    }

    fun clearDataCache() {
        // Drops only the soft-referenced objects; the three lists are left as they are.
        dataCache.clear()
    }

    fun clearAll() {
        // Leaves dataCache untouched; clearDataCache empties that separately.
        uninstalledAppList.clear()
        resultListCache.clear()
        marketAppsStore.clear()
    }

    fun getCachedObject(key: String): Any? {
        return dataCache[key]?.get()
    }

    fun removeCachedObject(key:String):SoftReference<Any>? {
        return dataCache.remove(key)
    }

    fun putCachedObject(key: String, data: Any) {
        // Replaces any earlier entry for the same key.
        dataCache[key] = SoftReference(data)
    }

    fun saveLockCredential(lockscreenCredential: LockscreenCredential) {
        dataCache[LOCK_CREDENTIAL_KEY] = SoftReference(lockscreenCredential)
        BackupLogger.d(TAG, "saveLockScreenCredential")
    }

    fun saveWalletCardList(cardList: List<WalletCardInfo>) {
        dataCache[WALLET_CARD_LIST_KEY] = SoftReference(cardList)
    }

    @SuppressLint("NewApi")
    fun setMarketDistData() {
        // Returns without touching the store when distribution is unsupported, so earlier contents
        // remain.
        if (!MarketAppDistCompat.getInstance().isSupportMarketDist2) {
            BackupLogger.d(TAG, "not Support MarketDist")
            return
        }
        TaskExecutorManager.runInBackground {
            var list = MarketAppDistCompat.getInstance().getAppDistList()
            BackupLogger.d(TAG, "setMarketDistData() list.size= ${list.size}")
            // E.g. 11 fetched apps become the first 8; updateMarketApps copies the entries out of
            // the subList view with addAll.
            if (list.size > MAX_NECESSARY_APPS) {
                list = list.subList(0, MAX_NECESSARY_APPS)
            }
            BackupLogger.d(TAG, "necessaryApps MarketDist complete")
            updateMarketApps(list)

            val context = BackupRestoreApplication.getAppContext()
            // Each icon URL is enqueued on Coil's image loader so the images are fetched before
            // the list is shown; the context must be non-null here.
            list.forEach {
                val request = ImageRequest.Builder(context!!)
                    .data(it.iconUrl)
                    .build()
                context.imageLoader.enqueue(request)
            }
        }
    }
}
