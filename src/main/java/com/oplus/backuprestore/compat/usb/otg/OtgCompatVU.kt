/*
 * On Android 14 and later, uses the AIDL ICharger service for the OTG switch. A binder is looked
 * up by service name and turned into an interface object through the Stub's static asInterface,
 * all by reflection. VS construction still runs first, so the older HAL handle is also fetched and
 * serves as the fallback when no stub is obtained. Charge-switch calls are inherited unchanged
 * from the property-based base class.
 */
package com.oplus.backuprestore.compat.usb.otg

import android.os.IBinder
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.compat.os.ServiceManagerCompat

open class OtgCompatVU : OtgCompatVS() {
    companion object {
        private const val CHARGER_INTERFACE_NAME = "vendor.oplus.hardware.charger.ICharger"
        private const val STUB_CLASS_NAME = "vendor.oplus.hardware.charger.ICharger\$Stub"
        private const val SERVICE_NAME = "vendor.oplus.hardware.charger.ICharger/default"
        private const val AS_INTERFACE_METHOD = "asInterface"
        private const val SET_PSY_OTG_METHOD = "setPsyOtgSwitch"
        private const val GET_PSY_OTG_METHOD = "getPsyOtgSwitch"
        private const val ERROR_VALUE = -1
        private const val TRUE_VALUE = 1
        private const val FALSE_VALUE = 0
        private const val TRUE_STRING = "true"
        private const val FALSE_STRING = "false"
        private const val TAG = "OtgCompatVU"
    }
    /**
     * Stays null if the binder lookup, the class loading or the asInterface call fails; the OTG
     * methods check it to choose between this service and the VS path.
     */
    private var chargerStub: Any? = null

    init {
        try {
            BackupLogger.d(TAG, "init")
            // 通过 ServiceManager 获取 ICharger 服务，并经 Stub.asInterface 转为接口对象
            val localBinder = ServiceManagerCompat.getInstance().getService(SERVICE_NAME)
            val stubClass = Class.forName(STUB_CLASS_NAME)
            val asInterface = stubClass.getMethod(AS_INTERFACE_METHOD, IBinder::class.java)
            if (localBinder != null) {
                // asInterface is static, so reflection ignores the stubClass receiver passed here.
                chargerStub = asInterface.invoke(stubClass, localBinder)
            }
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "oplusCharger e:$e")
        }
    }

    /**
     * This is private, so it does not override the VS helper of the same name; it targets
     * chargerStub instead of the V1_0 service and returns defaultValue when the stub is null or
     * the result is not an Int.
     */
    private fun invokeChargeInterface(method: String, defaultValue: Int): Int {
        BackupLogger.d(TAG, "invokeChargeInterface method:$method, def:$defaultValue")
        val invoke = chargerStub?.let {
            ReflectUtils2.invokeMethodByName(
                it,
                CHARGER_INTERFACE_NAME,
                method
            )
        }
        return if (invoke is Int) invoke else defaultValue
    }

    override fun getOtgSwitchState(): String? {
        BackupLogger.d(TAG, "getOtgSwitchState")
        // With no AIDL stub, the read goes to the VS path, which queries the V1_0 HAL handle
        // fetched during VS construction.
        if (chargerStub == null) {
            return super.getOtgSwitchState()
        }
        val result = invokeChargeInterface(GET_PSY_OTG_METHOD, ERROR_VALUE)
        // This uses the same mapping as VS: only 1 reads as "true", and 0 or the -1 default reads
        // as "false".
        return if (result == TRUE_VALUE) TRUE_STRING else FALSE_STRING
    }

    override fun setOtgSwitchEnable(enable: Boolean) {
        BackupLogger.d(TAG, "setOtgSwitchEnable enable:$enable");
        if (chargerStub == null) {
            super.setOtgSwitchEnable(enable);
        }
        // The value is sent as the string "1" or "0", matching the encoding the V1_0 HAL receives.
        invokeChargeSetInterface(
            SET_PSY_OTG_METHOD,
            "${if (enable) TRUE_VALUE else FALSE_VALUE}"
        );
    }

    private fun invokeChargeSetInterface(method: String, data: String): Boolean {
        BackupLogger.d(TAG, "invokeChargeSetInterface method:$method, data:$data");
        val invoke = chargerStub?.let {
            ReflectUtils2.invokeMethodByNameWithParams(
                it,
                CHARGER_INTERFACE_NAME,
                method,
                arrayOf(String::class.java),
                arrayOf(data)
            )
        }
        // Only a boxed Boolean result is returned as is; a null stub or any other result gives
        // false.
        return if (invoke is Boolean) invoke else false
    }
}
