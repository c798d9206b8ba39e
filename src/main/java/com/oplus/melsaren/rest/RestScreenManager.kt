/*
 * Keeps the rest-screen status: status items looked up by string key and updated with a title
 * provider, visibility and value, plus a progress figure and a resting flag. State changes are
 * reported to one RestListener, either as resting alone or as running with the six status items.
 * While a listener is registered, a flow of int pairs is collected during the lifecycle's STARTED
 * state; unregistering drops the listener and clears the mtp_state value.
 */
package com.oplus.melsaren.rest

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.viewmodel.DisplayTextProvider
import kotlinx.coroutines.flow.Flow

/**
 * 管理休息屏界面的状态和持续检测状态
 */
class RestScreenManager {

    var progress = 0f
    var listener: RestListener? = null
    var restStatusFlow: Flow<Pair<Int, Int>>? = null

    var statusData = RestStatusData()

    private var isResting = false

    fun setProgressValue(progress: Float) {
        this.progress = progress
    }

    /**
     * Resting resets progress to 0, so the next running update shows 0 percent unless
     * setProgressValue is called in between. Running copies progress into the percent item
     * truncated, e.g. 42.9 becomes 42.
     */
    fun updateRestState(isResting: Boolean) {
        this.isResting = isResting
        if (isResting) {
            listener?.onRestStatusChanged(STATE_RESTING)
            progress = 0f
        } else {
            statusData.percent().data = progress.toInt()
            listener?.onRestStatusChanged(
                STATE_RUNNING,
                statusData.percent(),
                statusData.subTitle(),
                statusData.mainTitle(),
                statusData.speedLevel(),
                statusData.mtpState(),
                statusData.speedNumber()
            )
        }
    }

    private fun findStatusItem(uniqueId: String): RestInfo? {
        return when (uniqueId) {
            "main_title" -> statusData.mainTitle()
            "sub_title" -> statusData.subTitle()
            "percent" -> statusData.percent()
            "speed_level" -> statusData.speedLevel()
            "speed_number" -> statusData.speedNumber()
            "mtp_state" -> statusData.mtpState()
            else -> null
        }
    }

    /**
     * Replays the current state to the new listener at once, then suspends, collecting the flow
     * each time the owner reaches STARTED and cancelling when it falls below; a null flow is
     * skipped.
     */
    suspend fun registerRestStatusListener(listener: RestListener, lifecycleOwner: LifecycleOwner) {
        BackupLogger.d(TAG, "registerRestStatusListener")
        this.listener = listener
        updateRestState(isResting)

        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            restStatusFlow?.collect(MtpStateCollector(this@RestScreenManager))
        }
    }

    fun unregisterRestStatusListener() {
        BackupLogger.d(TAG, "unregisterRestStatusListener")
        this.listener = null
        statusData.mtpState().data = null
    }

    fun resetStatus(uniqueId: String) {
        updateStatusInfo(uniqueId, null)
    }

    fun updateStatusInfo(uniqueId: String, textProvider: DisplayTextProvider?) {
        updateStatusWithFlag(uniqueId, textProvider, -1)
    }

    fun updateStatusWithFlag(uniqueId: String, textProvider: DisplayTextProvider?, flag: Int) {
        updateStatus(uniqueId, textProvider, flag, null)
    }

    /**
     * Unknown keys are ignored. Flag -1 leaves visibility as it is, 0 shows the item and any other
     * value hides it. Title and data are always overwritten, so resetStatus clears both.
     */
    fun updateStatus(uniqueId: String, textProvider: DisplayTextProvider?, flag: Int, value: Any?) {
        findStatusItem(uniqueId)?.let {
            it.title = textProvider
            if (flag != -1) {
                it.isVisible = flag == 0
            }
            it.data = value
        }
    }

    companion object {
        const val TAG = "RestScreenManager"

        const val STATE_RUNNING = 1
        const val STATE_IDLE = 2
        const val STATE_RESTING = 3

        private var instance: RestScreenManager? = null

        private fun getOrCreateInstance(): RestScreenManager? {
            if (instance == null) {
                instance = RestScreenManager()
            }
            return instance
        }

        /**
         * Synchronized on the companion so concurrent first calls share one instance; the helper
         * never returns null here.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): RestScreenManager {
            return requireNotNull(getOrCreateInstance())
        }
    }
}
