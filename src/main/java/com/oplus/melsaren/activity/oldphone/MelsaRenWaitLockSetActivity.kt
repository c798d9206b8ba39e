/*
 * Keeps the old phone on a waiting screen and turns the new device's password report into the
 * activity result. onCreate starts collecting the view model's message flow, then registers the
 * wait-lock filter, which onDestroy unregisters. Each message goes to handleCommandMessage, and
 * only the password command ends the screen. The cancel button and back press return a separate
 * user result.
 */
package com.oplus.melsaren.activity.oldphone

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.databinding.ActivityLayoutWaitLockSetBinding
import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenWaitLockViewModel
import kotlinx.coroutines.launch

/**
 * [MelsaRenWaitLockSetActivity] shows a waiting screen on the old phone until the new device
 * reports whether its lock screen password was set, and returns that outcome as the activity result.
 */

class MelsaRenWaitLockSetActivity : BaseStatusBarActivity() {
    companion object {
        const val TAG = "MelsaRenWaitLockSetActivity"
        /**
         * When this intent extra is true, onCreate swaps the title for the notify-complete text;
         * it defaults to false.
         */
        const val EXTRA_START_WITHOUT_CODEBOOK = "start_without_codebook"
    }

    private lateinit var binding: ActivityLayoutWaitLockSetBinding
    private val viewModel: MelsaRenWaitLockViewModel by viewModels()

    private val statusBarEnabled = true
    override val ignoredViewIds: IntArray
        get() = intArrayOf(R.id.wait_lock_set_content)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this,R.layout.activity_layout_wait_lock_set)
        setupObservers()
        // Collection of messageFlow is launched just above, before the filter is registered.
        viewModel.registerWaitLockFilter()
        getAppBarLayout()?.run {
            findViewById<View>(com.oplus.sauaar.R.id.toolbar)?.visibility = View.INVISIBLE
        }

        val startWithoutCodeBook = IntentUtils.getBooleanExtra(intent, EXTRA_START_WITHOUT_CODEBOOK, false)
        if (startWithoutCodeBook){
            binding.waitLockSetTitle.text = BaseApplication.instance.getText(R.string.notify_complete_new_device_set_lock_title)
        }
    }

    /**
     * Always true, because statusBarEnabled is a constant true field.
     */
    override fun shouldRegisterZenlaRel(): Boolean = statusBarEnabled

    override fun handleOnBackPressed() {
        // The cancel button also returns RESULT_FIRST_USER, so the caller can tell a user exit
        // apart from RESULT_OK or RESULT_CANCELED.
        setResult(Activity.RESULT_FIRST_USER)
        super.handleOnBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy")
        viewModel.unRegisterWaitLockFilter()
    }

    private fun setupObservers() {
        binding.cancelWaitLockSetButton.setOnClickListener {
            BackupLogger.d(TAG, "intDataObserver cancelWaitLockSetButton clicked")
            setResult(Activity.RESULT_FIRST_USER)
            finish()
        }

        lifecycleScope.launch {
            // Each emission is destructured into a command id and payload; lifecycleScope cancels
            // the collection when the activity is destroyed.
            viewModel.waitLockFilter.messageFlow.collect { (id, message) ->
                BackupLogger.d(TAG, "intDataObserver $id")
                handleCommandMessage(id, message)
            }
        }
    }

    private fun handleCommandMessage(id: Int, message: Any?) {
        when (id) {
            // command id sent when the new device has finished setting its password
            1087 -> {
                BackupLogger.d(TAG, "handleCommandMessage NOTIFY_NEW_DEVICE_SET_PASSWORD $message")
                // A String "true" in any case gives RESULT_OK; "false", null or a non-String
                // payload becomes null or false here, giving RESULT_CANCELED.
                if ((message as? String).toBoolean()) {
                    setResult(Activity.RESULT_OK)
                } else {
                    setResult(Activity.RESULT_CANCELED)
                }
                finish()
            }
            else -> BackupLogger.d(TAG, "handleCommandMessage $id")
        }
    }
}
