/*
 * Keeps one AbstractPrepareDataHandler per handler type in a shared map, and lets a type be marked
 * saved so that its stored handler is protected. While a type is saved, registerHandler will not
 * replace its handler and removeHandlerIfNeeded will not destroy it. clearHandler destroys and
 * removes a handler whether or not it is saved. isProgressRunning is true while any handler
 * remains. None of these methods synchronize on the map or the set.
 */
package app.manager

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.viewmodel.AbstractPrepareDataHandler

object PrepareDataHandlerManager {
    const val TAG = "PrepareDataHandlerManager"

    // 状态常量
    const val STATE_RUNNING = 1
    const val STATE_COMPLETED = 2
    const val STATE_TO_BE_COMPLETED = 3

    private val handlers = HashMap<Int, AbstractPrepareDataHandler>()

    private val savedHandlers = HashSet<Int>()


    fun setHandlerSaved(handlerType: Int, saved: Boolean) {
        BackupLogger.d(TAG, "changeHandlerSavedState:$saved")
        if (saved) {
            savedHandlers.add(handlerType)
        } else {
            savedHandlers.remove(handlerType)
        }
    }

    fun registerHandler(handlerType: Int, handler: AbstractPrepareDataHandler): AbstractPrepareDataHandler {
        if (!savedHandlers.contains(handlerType)) {
            handlers[handlerType] = handler
        }
        // If the type is saved but nothing is stored yet, the given handler is returned without
        // being kept.
        return handlers[handlerType] ?: handler
    }

    fun removeHandlerIfNeeded(handlerType: Int): Boolean {
        // A handler is destroyed and dropped only when one is stored and its type is not saved;
        // both other cases return false.
        handlers[handlerType]?.takeUnless { savedHandlers.contains(handlerType) }?.let {
            it.destroy()
            BackupLogger.d(TAG, "removeHandlerIfNeed success")
            handlers.remove(handlerType)
            return true
        }
        BackupLogger.d(TAG, "removeHandlerIfNeed failed")
        return false
    }

    fun clearHandler(handlerType: Int) {
        handlers[handlerType]?.let {
            it.destroy()
            handlers.remove(handlerType)
            BackupLogger.d(TAG, "clearHandler success")
        }

    }

    fun isProgressRunning():Boolean {
        return handlers.isNotEmpty().also { BackupLogger.d(TAG,"isProgressRunning:$it") }
    }
}
