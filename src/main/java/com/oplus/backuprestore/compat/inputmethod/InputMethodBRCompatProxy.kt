/*
 * Implements the input-method operations with fixed vendor package names. The get methods return
 * the constants, the has methods ask PackageManagerCompat whether that package is installed, and
 * sendMelsaRenPrepare broadcasts the prepare action to the Sogou package. No state is kept between
 * calls, so each has check queries the package manager again.
 */
package com.oplus.backuprestore.compat.inputmethod

import android.content.Context
import android.content.Intent
import com.oplus.backuprestore.common.utils.ActivityUtils
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

class InputMethodBRCompatProxy : IInputMethodBRCompat {
    override fun getSogouPackage(): String? {
        return SOGOU_PACKAGE
    }

    override fun hasBaiduInputMethod(): Boolean {
        return PackageManagerCompat.getInstance().isAnyPackageInstalled(BAIDU_PACKAGE)
    }

    override fun getIflytekPackage(): String? {
        return IFLYTEK_PACKAGE
    }

    override fun sendMelsaRenPrepare(context: Context) {
        // The broadcast is skipped entirely on debuggable devices; only non-debuggable devices
        // send it.
        if (!DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            val forResultIntent = Intent(PHONE_CLONE_ACTION)
            // Setting the package limits delivery to receivers inside the Sogou package instead of
            // any app that registers for the action.
            forResultIntent.setPackage(SOGOU_PACKAGE)
            ActivityUtils.sendBroadcast(context, forResultIntent, true)
        }
    }

    override fun getBaiduPackage(): String? {
        return BAIDU_PACKAGE
    }

    override fun hasIflytekInputMethod(): Boolean {
        return PackageManagerCompat.getInstance().isAnyPackageInstalled(IFLYTEK_PACKAGE)
    }

    override fun hasSogouInputMethod(): Boolean {
        return PackageManagerCompat.getInstance().isAnyPackageInstalled(SOGOU_PACKAGE)
    }

    companion object {
        private const val TAG = "InputMethodBRCompatProxy"
        /**
         * These constants are the single source for both the get methods and the has checks, so
         * each pair always names the same package.
         */
        private const val SOGOU_PACKAGE = "com.sohu.inputmethod.sogouoem"
        private const val BAIDU_PACKAGE = "com.baidu.input_oppo"
        private const val IFLYTEK_PACKAGE = "com.iflytek.inputmethod.oppo"
        private const val PHONE_CLONE_ACTION = "coloros.intent.action.melsaren.prepare"
    }
}
