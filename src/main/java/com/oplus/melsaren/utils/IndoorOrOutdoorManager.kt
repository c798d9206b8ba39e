/*
 * Tracks whether the device is indoors or outdoors by running an IndoorOutdoorDetector on its own
 * handler thread, only when RomUpdateListManager.isRusEnable5G160M allows it. startDetectInOutDoor
 * creates the thread, handler and detector on first use and then posts a start message.
 * stopDetectInOutDoor posts a stop message, and handleMessage turns both messages into detector
 * start and stop calls. The detector's callback stores the state, passes it to WifiCompatUtils and
 * marks a result as available. Callers poll isAlreadyCallbackResult, getInOutDoorState and
 * getDelayTime, and on a debuggable device the first two return fixed values without any
 * detection. All state sits in unsynchronized object fields that are written from the caller, the
 * handler thread and the callback.
 */
package com.oplus.melsaren.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.widget.Toast
import com.oplus.os.IndoorOutdoorDetector
import app.satellite.config.ResultCallback
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.WeakReferenceHandler
import com.oplus.foundation.utils.WifiCompatUtils
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import com.oplus.melsaren.romupdate.RomUpdateListManager

object IndoorOrOutdoorManager {
    private const val TAG = "IndoorOrOutdoorManager"

    /**
     * Stored state values; STATE_UNKNOWN remains until the first callback arrives.
     */
    private const val STATE_UNKNOWN = -1
    private const val STATE_OUTDOOR = 0
    private const val STATE_INDOOR = 1

    /**
     * STATE_OVERSEA has the value 0, the same as STATE_OUTDOOR, and STATE_DETECTED has 1, the same
     * as STATE_INDOOR. handleMessage uses 0 and 1 as the start and stop message codes.
     */
    private const val STATE_OVERSEA = 0
    private const val STATE_DETECTED = 1

    private const val DETECT_TIMEOUT_MS = 15000
    /**
     * Set by startDetect on the handler thread and zero before the first start, so getDelayTime
     * returns 0 until then.
     */
    private var detectStartTime: Long = 0

    private var inOutDoorState = STATE_UNKNOWN

    private var hasCallbackResult = false

    private var alreadyStartDetect = false

    private var handler: Handler? = null

    private var detector: IndoorOutdoorDetector? = null

    private val indoorOutdoorCallback = object : ResultCallback() {
        override fun onResult(result: Boolean?) {
            val detectCost = SystemClock.elapsedRealtime() - detectStartTime
            BackupLogger.d(TAG, "IndoorOutdoorCallback result:$result, detectCost:$detectCost")
            if (TransferDebugFlags.test5g160m) {
                TaskExecutorManager.runOnUIThread {
                    Toast.makeText(
                        BackupRestoreApplication.getAppContext(),
                        "IndoorOrOutdoor:$result, detectCost:$detectCost",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // A null or false result counts as outdoor; only an explicit true counts as indoor.
            inOutDoorState = if (result == true) {
                STATE_INDOOR
            } else {
                STATE_OUTDOOR
            }
            WifiCompatUtils.syncIndoorStateForMelsaRen(inOutDoorState)
            // Clearing this flag lets the next startDetectInOutDoor begin a new detection, and a
            // later stopDetectInOutDoor then posts no stop message.
            alreadyStartDetect = false
            hasCallbackResult = true
        }
    }
    
    init {
        BackupLogger.d(TAG, "init")
    }

    fun getDelayTime(): Long {
        // Gives the time left in the 15 s window. For example, a start 4000 ms ago gives 11000. A
        // negative value (the window has passed, or no start yet with start time 0) becomes 0, and
        // so does a value of 15000 or more (no time has elapsed).
        var delayTime = DETECT_TIMEOUT_MS - (SystemClock.elapsedRealtime() - detectStartTime)
        if (delayTime < 0L || delayTime >= DETECT_TIMEOUT_MS) {
            delayTime = 0L
        }
        BackupLogger.d(TAG, "getDelayTime delayTime:$delayTime")
        return delayTime
    }

    fun getInOutDoorState(): Int {
        // A debuggable device gets 0 without any detection, which is the same value as
        // STATE_OUTDOOR.
        if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            BackupLogger.d(TAG, "getInOutDoorState isOverseaVersion, so return true")
            return STATE_OVERSEA
        }
        BackupLogger.d(TAG, "getInOutDoorState inOrOutDoor:$inOutDoorState")
        return inOutDoorState
    }

    /**
     * Passes each message to handleMessage through WeakReferenceHandler, which hands in the
     * manager object.
     */
    class IndoorOrOutdoorHandler(t: IndoorOrOutdoorManager, looper: Looper) : WeakReferenceHandler<IndoorOrOutdoorManager>(t, looper) {
        override fun onMessage(msg: Message, t: IndoorOrOutdoorManager) {
            t.handleMessage(msg)
        }
    }

    private fun handleMessage(msg: Message) {
        when(msg.what) {
            STATE_OUTDOOR -> {
                startDetect()
            }
            STATE_DETECTED -> {
                endDetect()
            }
            else -> {
                BackupLogger.d(TAG, "msg.what: ${msg.what}")
            }
        }
    }

    fun isAlreadyCallbackResult(): Boolean {
        if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            BackupLogger.d(TAG, "isAlreadyCallbackResult isOverseaVersion, so return true")
            return true
        } else {
            BackupLogger.d(TAG, "isAlreadyCallbackResult result:$hasCallbackResult")
            return hasCallbackResult
        }
    }

    private fun startDetect() {
        BackupLogger.d(TAG, "start startDetect")
        runCatching {
            detectStartTime = SystemClock.elapsedRealtime()
            detector?.start()
        }.onFailure {
            BackupLogger.e(TAG, "start startDetect e:$it")
        }
    }

    fun startDetectInOutDoor() {
        if (!RomUpdateListManager.isRusEnable5G160M() || DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            BackupLogger.d(TAG, "startDetectInOutDoor not support, so return")
            return
        }

        BackupLogger.d(TAG, "startDetectInOutDoor alreadyStartDetect:$alreadyStartDetect")
        // Created only on the first call; later calls reuse the same thread, handler and detector.
        if (handler == null) {
            BackupLogger.d(TAG, "startDetectInOutDoor create thread in first time")
            val thread = HandlerThread(TAG).apply { start() }
            handler = IndoorOrOutdoorHandler(this, thread.looper)
            val context = BackupRestoreApplication.getAppContext()
            detector = IndoorOutdoorDetector(context, indoorOutdoorCallback)
        }

        // Stops a second start while one is pending. Clearing hasCallbackResult makes
        // isAlreadyCallbackResult report false until the new result arrives.
        if (!alreadyStartDetect) {
            alreadyStartDetect = true
            hasCallbackResult = false
            // Posting the message makes detector.start run on the handler thread instead of the
            // caller's thread.
            handler?.sendEmptyMessage(STATE_OUTDOOR)
        }
    }

    private fun endDetect() {
        BackupLogger.d(TAG, "stop endDetect")
        runCatching {
            detector?.stop()
        }.onFailure {
            BackupLogger.e(TAG, "start startDetect e:$it")
        }
    }

    fun stopDetectInOutDoor() {
        BackupLogger.d(TAG, "stopDetectInOutDoor alreadyStartDetect:$alreadyStartDetect")
        if (alreadyStartDetect) {
            alreadyStartDetect = false
            handler?.sendEmptyMessage(STATE_DETECTED)
        }
    }
}
