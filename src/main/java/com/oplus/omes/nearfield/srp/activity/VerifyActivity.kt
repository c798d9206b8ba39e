/*
 * Shows the lockscreen password check through an activity that is almost invisible. onCreate reads
 * the caller's callback bean and DATA bundle from the launching intent, then starts the Settings
 * verification screen for a result. onActivityResult finishes the activity on both outcomes and
 * reports success or failure through TrackHolder. On any result other than RESULT_OK it also
 * passes a cancel code to the callback bean. The bean is set only in onCreate and read only in
 * onActivityResult.
 */
package com.oplus.omes.nearfield.srp.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.oplus.omes.nearfield.srp.base.IVerifyPasswordCallbackBean
import com.oplus.omes.nearfield.srp.utils.SrpLogger
import com.oplus.omes.nearfield.srp.utils.TrackHolder

class VerifyActivity : AppCompatActivity() {
    private val tag = "VerifyActivity"
    /**
     * Holds the caller's binder callback from the VERIFY_PASSWORD_CALLBACK extra. It stays null
     * when that extra is absent.
     */
    private var passwordCallbackBean : IVerifyPasswordCallbackBean? = null

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SrpLogger.debug(tag,"onCreate")
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //设置Window位置、大小，这里设置透明不可见大小
        window.setGravity(Gravity.TOP or Gravity.LEFT)
        val layoutParams: WindowManager.LayoutParams = window.attributes
        layoutParams.x = 0
        layoutParams.y = 0
        layoutParams.height = 1
        layoutParams.width = 1
        //设置最开始的Activity的属性
        window.attributes = layoutParams

        // API 33 added the class-typed getParcelableExtra overload; older releases use the untyped
        // one.
        passwordCallbackBean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("VERIFY_PASSWORD_CALLBACK", IVerifyPasswordCallbackBean::class.java)
        } else {
            intent?.getParcelableExtra("VERIFY_PASSWORD_CALLBACK")
        }
        val intent = Intent().apply {
            action = "com.oplus.settings.QUICK_SETUP_LOCKSCREEN_VERIFY"
            setPackage("com.android.settings")
            // Passes the caller's DATA bundle on to the Settings screen unchanged.
            putExtra("DATA",this@VerifyActivity.intent.getBundleExtra("DATA"))
        }
        this.intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        // Request code 200 is the only one onActivityResult acts on; any other code only reaches
        // the superclass.
        startActivityForResult(intent, 200)
        // START_TIME must come from the elapsedRealtime clock: a START_TIME of 1000 and a current
        // time of 1450 give 450 ms. A missing extra defaults to 0, so the result becomes the time
        // since boot.
        val spendTime = SystemClock.elapsedRealtime() - this.intent.getLongExtra("START_TIME", 0)
        SrpLogger.debug(tag, "end startActivity, spendTime = $spendTime")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        SrpLogger.debug(tag,"onActivityResult")
        if (requestCode == 200) {
            // Every result other than RESULT_OK, including RESULT_CANCELED from the back button,
            // is handled as a user cancel.
            if (resultCode == RESULT_OK) {
                TrackHolder.reporter.report(
                    applicationContext,
                    "8888",
                    true,
                    0,
                    0
                )
                SrpLogger.info(tag, "verify pass")
                finish()
            } else {
                SrpLogger.error(tag, -7028, "cancel, user click cancel")
                // Without a bean the caller never hears about the cancel; only this log records
                // it.
                if (passwordCallbackBean != null) {
                    passwordCallbackBean!!.onCancel(-7028, "cancel, user click cancel")
                } else {
                    SrpLogger.error(tag, -7031, "verifyPasswordCallback is null")
                }
                TrackHolder.reporter.report(
                    applicationContext,
                    "8888",
                    false,
                    0,
                    0
                )
                finish()
            }
        }
        // Runs for every request code, including the 200 path after finish has already been
        // called.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        SrpLogger.debug(tag,"onDestroy")
        super.onDestroy()
    }
}
