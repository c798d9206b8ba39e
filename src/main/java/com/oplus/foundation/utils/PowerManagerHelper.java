/*
 * Holds one shared pair of wake locks: a screen-dim lock that expires on its own and a partial CPU
 * lock that stays held until it is released. getInstance keeps the application context.
 * acquireWakeLock creates both locks on its first call and reuses them afterwards, and
 * releaseWakeLock drops whichever lock is still held. Acquire and release are synchronized on the
 * instance and check isHeld first, so repeated calls neither stack holds nor release a lock that
 * is not held.
 */
package com.oplus.foundation.utils;

import android.content.Context;
import android.os.PowerManager;

import com.oplus.backuprestore.common.utils.BackupLogger;

@SuppressWarnings("ALL")
public class PowerManagerHelper {
    
    public PowerManager.WakeLock screenOnLock;
    
    public static PowerManagerHelper instance;
    
    public static final String TAG = "BRPowerManger";
    
    /**
     * 30 × 60 × 1000 = 1,800,000 ms (30 minutes), after which the system lets go of the screen
     * lock even if releaseWakeLock never runs.
     */
    public final static long SCREEN_LOCK_TIMEOUT_MS = 30 * 60 * 1000;
    
    public PowerManager.WakeLock cpuLock;
    
    public Context context;

    public PowerManagerHelper(Context context) {
        this.context = context;
    }

    public synchronized static PowerManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PowerManagerHelper(context.getApplicationContext());
        }
        return instance;
    }

    
    public synchronized void acquireWakeLock() {
        BackupLogger.d(TAG, "acquireBRWakeLock()");

        if (screenOnLock == null) {
            screenOnLock = createScreenOnWakeLock(context);
        }
        if (screenOnLock != null && !screenOnLock.isHeld()) {
            screenOnLock.acquire(SCREEN_LOCK_TIMEOUT_MS);
            BackupLogger.d(TAG, "acquire ScreenOnLock ");
        }

        if (cpuLock == null) {
            cpuLock = createCpuWakeLock(context);
        }
        if (cpuLock != null && !cpuLock.isHeld()) {
            // Acquired with no timeout, so the CPU stays awake until releaseWakeLock is called.
            cpuLock.acquire();
            BackupLogger.d(TAG, "acquire CPULock ");
        }
    }

    public final PowerManager.WakeLock createScreenOnWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG + ":tag");
    }

    public final PowerManager.WakeLock createCpuWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + ":cputag");
    }

    
    public synchronized void releaseWakeLock() {
        if (screenOnLock != null && screenOnLock.isHeld()) {
            screenOnLock.release();
            BackupLogger.d(TAG, "releaseBRWakeLock, ScreenOnLock release");
        }
        if (cpuLock != null && cpuLock.isHeld()) {
            cpuLock.release();
            BackupLogger.d(TAG, "releaseBRWakeLock, CPULock release");
        }
    }

}
