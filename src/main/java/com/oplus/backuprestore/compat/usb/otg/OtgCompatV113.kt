/*
 * Reads and writes the OTG and charge switches as system properties through
 * SystemPropertiesCompat, storing the strings "true" or "false". It is the base of the VS and VU
 * variants, which replace only the OTG methods, so the charge-switch property handling here serves
 * all three. Every call catches exceptions: setters log the error and do nothing, and getters log
 * it and return null.
 */
package com.oplus.backuprestore.compat.usb.otg

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat

open class OtgCompatV113 : IOtgCompat {
    companion object {
        private const val TAG = "OtgCompatV113"
        private const val OTG_SWITCH_PROP = "persist.vendor.otg.switch"
        private const val CHARGE_SWITCH_PROP_NEW = "vendor.oplus.engineermode.chargeswitch"
        private const val CHARGE_SWITCH_PROP_OLD = "vendor.oppo.engineermode.chargeswitch"
        /**
         * Oplus OS builds use the vendor.oplus key; all other builds fall back to the vendor.oppo
         * key.
         */
        private fun getChargeSwitchProp(): String {
            return if (OSVersionCompat.getInstance().isOplusOs())
                CHARGE_SWITCH_PROP_NEW else CHARGE_SWITCH_PROP_OLD
        }
    }

    override fun setChargeSwitchEnable(enable: Boolean) {
        try {
            BackupLogger.d(TAG, "setChargeSwitchEnable: $enable")
            SystemPropertiesCompat.getInstance().setString(chargeSwitchKey, enable.toString())
        } catch (e: Exception) {
            BackupLogger.e(TAG, "setChargeSwitchEnable exception: $e")
        }
    }

    override fun getOtgSwitchState(): String? {
        return try {
            SystemPropertiesCompat.getInstance().getStringOrEmpty(OTG_SWITCH_PROP)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getOtgSwitchState ${e.message}")
            null
        }
    }

    override fun getChargeSwitchState(): String? {
        return try {
            SystemPropertiesCompat.getInstance().getStringOrEmpty(chargeSwitchKey)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getChargeSwitchState exception: $e")
            null
        }
    }

    override fun setOtgSwitchEnable(enable: Boolean) {
        BackupLogger.d(TAG, "setOtgSwitchEnable: $enable")
        try {
            SystemPropertiesCompat.getInstance().setString(OTG_SWITCH_PROP, enable.toString())
        } catch (e: Exception) {
            BackupLogger.e(TAG, "setOtgSwitchEnable ${e.message}")
        }
    }

    /**
     * Resolved once per instance, on the first charge-switch get or set, so the OS check is not
     * repeated on later calls.
     */
    private val chargeSwitchKey: String by lazy {
        getChargeSwitchProp()
    }
}
