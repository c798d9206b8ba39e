/*
 * Plays one waveform effect through the system linear motor service when the device has the
 * lmvibrator feature, and logs a warning otherwise. The stop call does nothing.
 */
package com.oplus.backuprestore.compat.os

import android.annotation.SuppressLint
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.os.LinearmotorVibrator
import com.oplus.os.WaveformEffect

class LinearMotorVibratorCompatV113(
) : LinearMotorVibratorCompatVL() {

    private val context = SdkCompatColorOSApplication.getAppContext()

    //lmVibrator
    @SuppressLint("WrongConstant")
    private var linearMotorVibrator: LinearmotorVibrator? =
        context.getSystemService("linearmotor") as? LinearmotorVibrator
    /**
     * This flag and the service are both read once, when the object is built, so later changes are
     * not seen by vibrate.
     */
    val featureEnabled = OplusFeatureConfigManager.getInstance()
        .hasFeature("oplus.software.vibrator_lmvibrator")

    override fun vibrate() {
        if (featureEnabled) {
            // There are two separate warnings. One covers a missing service, where the feature is
            // present but getSystemService returned null or a different type; the other covers a
            // missing feature.
            linearMotorVibrator?.run {
                vibrate(
                    WaveformEffect.Builder()
                        .setEffectType(2)
                        .build()
                )
            } ?: BackupLogger.warn(
                "LinearMotorVibratorCompatVR",
                "get linearMotorVibrator service fail in 11.3"
            )
        } else {
            BackupLogger.warn(
                "LinearMotorVibratorCompatVR",
                "not support linearMotorVibrator"
            )
        }
    }

    override fun stop() {
        //none
    }

    companion object {
        private const val TAG = "LinearMotorVibratorCompatVR"
    }
}
