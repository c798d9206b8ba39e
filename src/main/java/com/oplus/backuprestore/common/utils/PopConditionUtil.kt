/*
 * Decides whether a UI popup may be shown right now by running a fixed series of device-state
 * checks. Each check is a small static helper that reads a system service, a global setting or the
 * shared cloning flag. canShowPopup calls the helpers in a set order and stops at the first one
 * that reports a blocking state, logging which one it was, so later checks are skipped. The only
 * mutable state is cloning, which callers set during a phone-clone transfer and which isMelsaRen
 * reports back. The helpers that use reflection catch any Throwable and fall back to false, so a
 * missing hidden API never blocks a popup.
 */
package com.oplus.backuprestore.common.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager

/**
 * UI弹窗条件类
 */
object PopConditionUtil{

    const val TAG = "PopConditionUtil"

    const val DEBUG_GAME_MODE_VALUE_KEY = "debug_gamemode_value"

    const val MODE_ON = 1

    const val STATE_ONE = "1"

    const val STATE_TWO = "2"

    const val STATE_THREE = "3"

    const val VALUE_ON = 1

    const val VALUE_OFF = 0

    const val OSHARE_STATE_KEY = "oshare_state"

    /**
     * 是否在一键换机流程中
     */
    var cloning: Boolean = false

    /**
     * 判断是否弹窗
     *
     * 非免打扰/亮屏/非锁屏/非省电/非超级省电/非儿童空间/非通话中/非投屏中/非换机克隆中/非游戏模式/非开机注册
     */
    @JvmStatic
    fun canShowPopup(context: Context?): Boolean {
        // A null context cannot reach any system service or setting, so it is treated as a reason
        // not to show.
        if (context == null) {
            BackupLogger.d(TAG, "context = null")
            return false
        }
        if (isZenMode(context)) {
            BackupLogger.d(TAG, "false, zenMode true")
            return false
        }
        if (!isScreenOn(context)) {
            BackupLogger.d(TAG, "false, isScreenOn false")
            return false
        }
        if (isScreenLocked(context)) {
            BackupLogger.d(TAG, "false, isScreenLock")
            return false
        }
        if (isPowerSaveMode(context)) {
            BackupLogger.d(TAG, "false, isPowerSaveMode")
            return false
        }
        if (isSuperPowerSaveMode(context)) {
            BackupLogger.d(TAG, "false, isSuperPowerSaveMode")
            return false
        }
        if (isChildrenSpaceMode(context)) {
            BackupLogger.d(TAG, "false, isChildrenSpaceMode")
            return false
        }
        if (isInCall(context)) {
            BackupLogger.d(TAG, "false, isInTheCall")
            return false
        }
        if (isCastServiceRunning(context)) {
            BackupLogger.d(TAG, "false, isCastServiceRunning")
            return false
        }
        if (isMelsaRen(context)) {
            BackupLogger.d(TAG, "false, isMelsaRen")
            return false
        }
        if (isGameMode(context)) {
            BackupLogger.d(TAG, "false, isGameMode")
            return false
        }
        if (isDeviceNotProvisioned(context)) {
            BackupLogger.d(TAG, "false, isInSelneZo")
            return false
        }
        // Reached only when none of the eleven checks above reported a blocking state.
        return true
    }

    /**
     * 是否免打扰模式
     */
    @SuppressLint("PrivateApi")
    @JvmStatic
    fun isZenMode(context: Context): Boolean {
        // Starts at 0, so on Android 11 and later (where the lookup is skipped) and on any
        // reflection failure, the result is false.
        var mode = 0
        try {
            if(!SdkVersionUtils.isAndroid11OrLater()){
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // getZenMode is looked up on NotificationManager by reflection, and only a
                // returned value of exactly 1 counts as do-not-disturb.
                val c = Class.forName("android.app.NotificationManager")
                val m = c.getDeclaredMethod("getZenMode")
                mode = m.invoke(manager) as Int
            }
        }catch(t: Throwable) {
            BackupLogger.e(TAG, "isZenMode e:$t")
        }
        return mode == 1
    }

    /**
     * 是否是亮屏
     */
    @JvmStatic
    fun isScreenOn(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // isInteractive is true while the device is awake and accepting input, and that serves
        // here as the screen-on test.
        return powerManager.isInteractive
    }

    /**
     * 是否是锁屏
     */
    @JvmStatic
    fun isScreenLocked(context: Context): Boolean{
        val km = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // True while the keyguard restricts input, which covers a showing lock screen.
        return km.inKeyguardRestrictedInputMode()
    }

    /**
     * 是否是省电模式
     */
    @SuppressLint("Deprecation")
    @JvmStatic
    fun isPowerSaveMode(context: Context): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isPowerSaveMode
    }

    /**
     * 是否是超级省电模式
     */
    @JvmStatic
    fun isSuperPowerSaveMode(context: Context): Boolean {
        // When the global setting is missing it reads as 0, so devices without it are treated as
        // not in super power saving.
        return Settings.Global.getInt(context.contentResolver, "super_powersave_mode_state", 0) == 1
    }

    /**
     * 是否在打电话
     */
    @JvmStatic
    fun isInCall(context: Context): Boolean {
        // On Android 6 and later without READ_PHONE_STATE, the call state is not queried and the
        // check reports no call.
        if (SdkVersionUtils.isAndroid6OrLater() &&
            context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
        val telecommanager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Ringing and off-hook both count as in a call, since any state other than idle returns
        // true.
        return telecommanager.callState != TelephonyManager.CALL_STATE_IDLE
    }

    /**
     * 是否是投屏中
     */
    @JvmStatic
    fun isCastServiceRunning(context: Context): Boolean {
        try {
            val mWifiDisplayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            if (mWifiDisplayManager != null) {
                // getWifiDisplayStatus and WifiDisplayStatus.getActiveDisplayState are hidden APIs
                // reached by reflection. If either is absent, the catch below logs the error and
                // the method returns false.
                val getWifiDisplayStatusMethod = Class.forName("android.hardware.display.DisplayManager").getDeclaredMethod("getWifiDisplayStatus")
                val wifiDisplayStatus = getWifiDisplayStatusMethod.invoke(mWifiDisplayManager)
                val wifiDisplayStatusClass = Class.forName("android.hardware.display.WifiDisplayStatus")
                val getActiveDisplayStateMethod = wifiDisplayStatusClass.getDeclaredMethod("getActiveDisplayState")
                val mActiveDisplayState = getActiveDisplayStateMethod.invoke(wifiDisplayStatus) as Int
                // 投屏已连接时的状态值
                val connectState = 2
                BackupLogger.d(TAG, "isCastServiceRunning state =$mActiveDisplayState")
                // For example, a state of 2 yields true, while 0 or 1 yields false.
                return mActiveDisplayState == connectState
            }
        } catch (throwable: Throwable) {
            BackupLogger.d(TAG, "isCastServiceRunning e:$throwable")
        }
        return false
    }

    /**
     * 是否是一键换机克隆中
     */
    @JvmStatic
    fun isMelsaRen(context: Context): Boolean {
        BackupLogger.d(TAG, "isMelsaRen isCloning:$cloning")
        // Returns the shared cloning flag as last set by callers, logging it on every call.
        return cloning
    }

    /**
     * 是否是开机注册
     */
    @JvmStatic
    fun isDeviceNotProvisioned(context: Context): Boolean {
        // A missing setting reads as 1, so only an explicit other value, such as 0, marks the
        // device as not provisioned.
        val value = Settings.Global.getInt(context.contentResolver , "device_provisioned", 1)
        return value != 1
    }

    /**
     * 是否是游戏模式
     */
    @JvmStatic
    fun isGameMode(context: Context): Boolean {
        // Compared as a string, so only the exact text "1" counts; a missing key returns null and
        // gives false.
        return "1" == Settings.Global.getString(context.contentResolver, DEBUG_GAME_MODE_VALUE_KEY)
    }

    /**
     * 是否是儿童空间模式
     */
    @JvmStatic
    fun isChildrenSpaceMode(context: Context): Boolean {
        // A missing setting reads as 0, so the device counts as not being in children space.
        return 1 == Settings.Global.getInt(context.contentResolver, "children_mode_on", 0)
    }
}
