/*
 * Collects parsed permission descriptions for an app into a running list and publishes a fresh
 * copy of that list to observers. Each parsePermissionInfo call runs on a single-thread
 * dispatcher, so successive calls append to permissionInfos one at a time and in launch order.
 * Each call adds a header item carrying the view type, then the descriptions, and
 * copyDataItemToRefresh emits a new list of copied items. dataFlow replays the latest list and
 * skips one equal to the previous emission.
 */
package com.oplus.melsaren.activity.newphone.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dist.DistAppPermissionInfo
import app.util2.MarketAppUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

class MarketDistAppPermViewModel : ViewModel() {

    /**
     * One replayed value plus one extra slot with DROP_OLDEST, so emit never suspends and a late
     * collector still receives the newest list.
     */
    private val permissionInfoFlow =
        MutableSharedFlow<List<DistAppPermissionInfo>>(1, 1, BufferOverflow.DROP_OLDEST)

    val dataFlow: Flow<List<DistAppPermissionInfo>> by lazy {
        createDataFlow()
    }

    /**
     * Accumulates across calls and is never cleared here; in the shown code it is only written on
     * the single-thread dispatcher.
     */
    val permissionInfos = mutableListOf<DistAppPermissionInfo>()

    private fun createDataFlow(): Flow<List<DistAppPermissionInfo>> {
        return permissionInfoFlow.asSharedFlow().distinctUntilChanged()
    }

    /**
     * Created lazily on first use; one thread means coroutines launched on it run one after
     * another.
     */
    val dispatcher: CoroutineDispatcher by lazy {
        createSingleThreadDispatcher()
    }

    private fun createSingleThreadDispatcher(): ExecutorCoroutineDispatcher {
        // 为了让协程同步执行。
        return Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    private suspend fun copyDataItemToRefresh() {
        val refreshList: MutableList<DistAppPermissionInfo> = arrayListOf()
        // Only group, desc and type are copied, so emitted items are separate objects from those
        // kept in permissionInfos.
        val distPerms = permissionInfos.map { perm ->
            DistAppPermissionInfo().also {
                it.group = perm.group
                it.desc = perm.desc
                it.type = perm.type
            }
        }
        refreshList.addAll(distPerms)
        permissionInfoFlow.emit(refreshList)
    }

    fun parsePermissionInfo(context: Context, permissionStr: String?, viewType: Int) {
        viewModelScope.launch(dispatcher) {
            val realDesc =
                MarketAppUtil.getPermissionDescriptions(context, permissionStr, true)
            // Header item carrying the view type, followed by the parsed permissions
            val desc = DistAppPermissionInfo("", "", viewType)
            // An empty result adds neither the header nor any items, but the current list is still
            // copied and emitted below.
            if (realDesc.isNotEmpty()) {
                permissionInfos.add(desc)
                permissionInfos.addAll(realDesc)
            }
            copyDataItemToRefresh()
        }
    }

    override fun onCleared() {
        super.onCleared()
        (dispatcher as? ExecutorCoroutineDispatcher)?.close()
    }

    companion object {
        const val TAG = "MarketDistAppPermViewModel"
    }
}
