/*
 * Routes the OTG switch through the vendor ICharger V1_0 HAL service by reflection, while
 * charge-switch calls stay on the inherited system properties. It is used directly below Android
 * 14 and as the fallback inside OtgCompatVU. The service handle is fetched once at construction;
 * if it is null, every OTG call falls back to its default without touching the HAL.
 */
package com.oplus.backuprestore.compat.usb.otg

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2

open class OtgCompatVS : OtgCompatV113() {
    companion object {
        private const val TAG = "OtgCompatVS"
        /**
         * 关于 OTG 相关属性及接口
         * 1. OTG开关： "persist.vendor.otg.switch"
         * 2. 充电开关："vendor.oplus.engineermode.chargeswitch"、 也有的写法是"vendor.oppo.engineermode.chargeswitch"
         * 3. 电池充电 :ICharger ("vendor.oplus.hardware.charger.V1_0.ICharger");
         *   1）getPsyOtgSwitch : 获取otg开关，返回int
         *   2）setPsyOtgSwitch : "0"：关闭otg；
         */
        private const val CHARGER_INTERFACE = "vendor.oplus.hardware.charger.V1_0.ICharger"
        private const val SET_PSY_OTG_METHOD = "setPsyOtgSwitch"
        private const val GET_PSY_OTG_METHOD = "getPsyOtgSwitch"
        private const val GET_SERVICE_METHOD = "getService"
        private const val ERROR_VALUE = -1
        private const val TRUE_VALUE = 1
        private const val FALSE_VALUE = 0
        private const val TRUE_STRING = "true"
        private const val FALSE_STRING = "false"
    }

    /**
     * This calls the static getService(true) on the ICharger class, hence the null receiver. It is
     * evaluated once in the constructor, before any subclass initialisation runs.
     */
    private val chargerService: Any? =
        ReflectUtils2.invokeMethodByNameWithParams(
            null,
            CHARGER_INTERFACE,
            GET_SERVICE_METHOD,
            arrayOf(Boolean::class.java),
            arrayOf(true)
        )

    private fun invokeChargeInterface(method: String, def: Int): Int {
        val service = chargerService ?: return def
        val invoke = ReflectUtils2.invokeMethodByName(service, CHARGER_INTERFACE, method)
        if (invoke != null) {
            BackupLogger.d(TAG, "invokeChargeInterface $method invoke = $invoke")
        }
        // Only a boxed Int counts as a result; null, any other type or a failed call gives def.
        return if (invoke is Int) invoke else def
    }

    private fun invokeChargeSetInterface(method: String, data: String): Boolean {
        val service = chargerService ?: return false
        val invoke = ReflectUtils2.invokeMethodByNameWithParams(
            service, CHARGER_INTERFACE, method,
            arrayOf(String::class.java),
            arrayOf(data)
        )
        if (invoke != null) {
            BackupLogger.d(TAG, "invokeChargeSetInterface $method invoke=\$$invoke")
        }
        return if (invoke is Boolean) invoke else false
    }

    override fun getOtgSwitchState(): String? {
        val result = invokeChargeInterface(GET_PSY_OTG_METHOD, ERROR_VALUE)
        // Only exactly 1 maps to "true"; 0 and the -1 failure default both give "false". So,
        // unlike the property path, this never returns null and cannot tell a switched-off state
        // from an error.
        return if (result == TRUE_VALUE) TRUE_STRING else FALSE_STRING
    }


    override fun setOtgSwitchEnable(enable: Boolean) {
        // The HAL receives "1" or "0" as a string rather than the "true"/"false" the property path
        // writes, and its Boolean result is ignored.
        invokeChargeSetInterface(SET_PSY_OTG_METHOD, (if (enable) TRUE_VALUE else FALSE_VALUE).toString())
    }
}
