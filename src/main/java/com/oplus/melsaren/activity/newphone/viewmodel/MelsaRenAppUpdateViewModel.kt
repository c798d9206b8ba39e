/*
 * Holds an in-memory list of app entries with a checked state and publishes it through a replaying
 * shared flow. The no-argument loadData() scans on the IO dispatcher for large-size entries and
 * their icons, then hands the result to loadData(list), which fills the list once on the Main
 * dispatcher and emits it. Toggling an item flips its checked flag in place, then emits fresh
 * copies of every item, each with its own new icon drawable. loadUserApps and applyStoreDownload
 * stand apart from this flow: one builds entries from installed non-system packages, the other
 * asks the market to retry downloads in the background.
 */
package com.oplus.melsaren.activity.newphone.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.clone.stats.PathConstants

import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IAppItem
import com.oplus.foundation.app.ApplicationBRUtils
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.DrawableScaler
import com.oplus.melsaren.activity.newphone.adapter.bean.AppItem
import com.oplus.backuprestore.compat.market.MarketDownloadCompat
import app.selection.copyParcelable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

import java.io.File

class MelsaRenAppUpdateViewModel : ViewModel() {
    /**
     * Filled only by loadData(list) and changed in place by updateAppItemState; getAppItemsCopy
     * hands out a snapshot, never this list.
     */
    private var appItems: MutableList<IAppItem> = mutableListOf()
    /**
     * replay = 1 gives a late collector the latest list, and the extra slot with DROP_OLDEST keeps
     * emit from suspending: an unread older value is dropped instead.
     */
    private val _appItemsFlow: MutableSharedFlow<List<IAppItem>> =
        MutableSharedFlow(
            replay = 1,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST,
        )
    /**
     * distinctUntilChanged drops a list that equals the previous one, so emitting the same
     * instance again after an in-place change would be suppressed.
     */
    val appItemsFlow: Flow<List<IAppItem>> by lazy { _appItemsFlow.asSharedFlow().distinctUntilChanged() }

    fun getDefaultIcon(): Drawable? {
        return ContextCompat.getDrawable(BackupRestoreApplication.getAppContext(), R.drawable.sym_def_app_icon)
    }

    fun getBigSizeLists(): List<List<String>> {
        return BigSizeDataHolder.getUninstalledApps()
    }

    /**
     * Packages whose applicationInfo is null are skipped; each remaining non-system package
     * becomes a checked, enabled item with viewType 4 and an invalid id.
     */
    fun loadUserApps(context: Context): List<AppItem> {
        val pm = context.packageManager
        val list = mutableListOf<AppItem>()
        ApplicationBRUtils.getInstalledPackages(context).forEach { packageInfo ->
            packageInfo.applicationInfo?.let {
                // FLAG_SYSTEM is bit 0x1, so flags 0x81 mark a system app, which is left out.
                val isSystemApp: Boolean = (it.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                if (!isSystemApp) {
                    val appLabel: String = it.loadLabel(pm).toString()
                    val packageName: String = it.packageName
                    val appIcon: Drawable? = it.loadIcon(pm)
                    list.add(
                        AppItem(
                            DataItem(
                                id = getInvalidIntId().toString(),
                                viewType = 4,
                                title = appLabel,
                                packageName = packageName,
                                isChecked = true
                            ).apply { setEnabled(true) }, icon = appIcon
                        )
                    )
                }
            }
        }
        return list.toList()
    }

    fun getBigSizeCount(): Int {
        return BigSizeDataHolder.getUninstalledApps().size
    }

    fun getAppItemsCopy(): List<IAppItem> {
        return appItems.toList()
    }

    /**
     * Returns at once on empty input or when the list already has entries. The launch does not
     * suspend, so the fill and the emit happen after this call returns.
     */
    suspend fun loadData(list: List<IAppItem>) {
        if (list.isEmpty()) {
            return
        }
        if(this.appItems.isNotEmpty()) return
        viewModelScope.launch(Dispatchers.Main) {
            this@MelsaRenAppUpdateViewModel.appItems.clear()
            list.forEach {
                synchronized(this@MelsaRenAppUpdateViewModel.appItems) {
                    this@MelsaRenAppUpdateViewModel.appItems.add(it)
                }
            }
            // Emits the backing list itself, not a copy.
            _appItemsFlow.emit(this@MelsaRenAppUpdateViewModel.appItems)
        }
    }

    fun loadData() {
        // Walking the directory tree and decoding images is kept off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val result = scanAppItems(path = PathConstants.iosIconPath)
            BackupLogger.d(TAG, "loadData() data complete ${result.size}")
            loadData(result)
        }
    }

    /**
     * Yields an empty list when there are no large-size entries; each entry that qualifies yields
     * one item whose icon is scaled.
     */
    fun scanAppItems(path: String): List<IAppItem> {
        val res = mutableListOf<IAppItem>()
        if (getBigSizeLists().isEmpty()) return res
        val files = mutableListOf<File>()
        getBigSizeLists().forEach {
            // Each entry is read as [title, package name]; the icon file is the first file under
            // path whose name equals the package name. An entry with fewer than two elements is
            // skipped.
            if (it.size < 2) return@forEach
            // Searches the whole tree under path and stops at the first name match.
            val targetFile = File(path).walkBottomUp().firstOrNull { file ->
                file.name == it[1]
            }
            // The lookup uses path plus the matched name only. When nothing matched, the name is
            // the text "null", no drawable is created, and the default icon is used.
            var imgDrawable = Drawable.createFromPath("$path/${targetFile?.name}")
            imgDrawable = if (imgDrawable == null) {
                val defaultDrawable: Drawable? = getDefaultIcon()
                // The icon stays null if even the default icon cannot be loaded.
                defaultDrawable?.let { DrawableScaler.scaleIcon(it, BackupRestoreApplication.getAppContext()) }
            } else {
                DrawableScaler.scaleIcon(imgDrawable, BackupRestoreApplication.getAppContext())
            }
            if (it.size >= 2) {
                res.add(
                    AppItem(
                        DataItem(
                            id = getInvalidIntId().toString(),
                            viewType = 4,
                            title = it[0],
                            packageName = it[1],
                            isChecked = true
                        ).apply { setEnabled(true) }, icon = imgDrawable
                    )
                )
            }
        }
        return res
    }

    @SuppressLint("NewApi")
    suspend fun refreshAppItemState() {
        val newList = mutableListOf<IAppItem>()
        // Locks the same list that loadData(list) locks while adding.
        synchronized(appItems) {
            appItems.forEach {
                val appItem = it.copyParcelable<IAppItem>()
                appItem?.let { dataItem ->
                    val drawable = it.icon?.mutate()?.constantState?.newDrawable()
                    dataItem.icon = drawable
                    newList.add(dataItem)
                }
            }
        }

        _appItemsFlow.emit(newList)
    }

    /**
     * Only the first item with a matching title is toggled. If none matches, the list is still
     * re-emitted unchanged.
     */
    fun updateAppItemState(item: IAppItem) {
        viewModelScope.launch(Dispatchers.Main) {
            // 根据title找到对应的appItem
            val foundItem = appItems.firstOrNull { it.title == item.title }
            if (foundItem != null) {
                foundItem.isChecked = !foundItem.isChecked
            }
            refreshAppItemState()
        }
    }

    /**
     * Does nothing unless the market supports downloads and downList has entries; shouldWait is
     * passed straight to the retry.
     */
    fun applyStoreDownload(downList: List<String>,shouldWait : Boolean) {
        TaskExecutorManager.runInBackground {
            if (MarketDownloadCompat.getInstance().isDownloadSupported() && downList.isNotEmpty()) {
                // The progress listener is cleared before the retry starts.
                MarketDownloadCompat.getInstance().setProgressListener(null)
                MarketDownloadCompat.getInstance().retryDownload(downList,shouldWait)
            }
        }
    }

    companion object{
        const val TAG = "MelsaRenAppUpdateViewModel"
    }
}
