/*
 * Keeps a list of config update listeners and passes each update event on to all of them on a
 * background thread, so the thread that reports the event never waits for listener code.
 * Registration skips duplicates, and each callback walks the current list when its background task
 * runs.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.CheckUpdateStatus
import com.heytap.nearx.tangramconfig.api.IConfigUpdateListener
import com.heytap.nearx.tangramconfig.bean.CheckupdateInfo
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo
import com.heytap.nearx.tangramconfig.observable.Scheduler
import com.heytap.nearx.tangramconfig.util.ThreadUtil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 内部事件监听，将配置更新事件异步分发给已注册的监听器
 */
class InnerConfigUpdateListener(val controller: TangramConfigCtrl) : IConfigUpdateListener {

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener added while an event is being
     * dispatched does not disturb the running loop and only receives later events.
     */
    private val updateListeners = CopyOnWriteArrayList<IConfigUpdateListener>()

    override fun addConfigUpdateListener(updateListener: IConfigUpdateListener) {
        // Duplicates are detected with equals, so registering the same listener twice still yields
        // one callback per event.
        if (!updateListeners.contains(updateListener)) updateListeners.add(updateListener)
    }

    override fun onCheckUpdateStatus(status: CheckUpdateStatus) {
        // Runs on the pool thread; runCatching swallows each listener's exception so the remaining
        // listeners are still notified.
        ThreadUtil.executeInThreadPool {
            updateListeners.forEach {
                runCatching {
                    it.onCheckUpdateStatus(status)
                }
            }
        }
    }

    override fun onConfigUpdateAfter(state: ConfigVersionInfo) {
        ThreadUtil.executeInThreadPool {
            updateListeners.forEach {
                runCatching { it.onConfigUpdateAfter(state) }
            }
        }
    }

    override fun onConfigUpdateFailed(state: ConfigVersionInfo) {
        // This event goes through Scheduler.executeIO rather than ThreadUtil, and listeners are
        // called directly without runCatching.
        Scheduler.executeIO {
            updateListeners.iterator().forEach { listener ->
                listener.onConfigUpdateFailed(state)
            }
        }
    }

    override fun onConfigUpdateProgress(checkupdateInfo: CheckupdateInfo, configVersionInfo: ConfigVersionInfo) {
        ThreadUtil.executeInThreadPool {
            updateListeners.forEach {
                runCatching {
                    it.onConfigUpdateProgress(checkupdateInfo, configVersionInfo)
                }
            }
        }
    }
}
