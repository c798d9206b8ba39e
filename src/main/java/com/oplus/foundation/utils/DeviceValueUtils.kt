package com.oplus.foundation.utils

import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

object DeviceValueUtils {


    /**
     * Returns [topDevice] on exp OS versions or plain devices, otherwise [commonValue].
     */
    @JvmStatic
    fun chooseValueForDevice(commonValue: Int, topDevice: Int): Int {
        // Either condition alone is enough to select topDevice.
        return if( DeviceUtilCompat.getInstance().isOverseaVersion()
            || DeviceUtilCompat.isThird)
        {
            topDevice
        } else {
            commonValue
        }
    }

}
