/*
 * Shows an animated waiting screen while basic data syncs to the new phone, and moves on to the
 * receive activity once sync reports completion. initView first wires a collector on the result
 * flow held by BasicDataReceiveViewModel's companion, so that state is shared beyond this
 * fragment, and sets up the cancel button. It then starts the animation, which plays an intro and
 * afterwards loops a tail section. A completed result stops the BLE server and, only when BLE is
 * no longer connected, opens MelsaRenReceiveUIActivity. Teardown stops the animation with the view
 * and releases the button wrapper with the fragment.
 */
package com.oplus.bootguide.newphone.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.button.SingleButtonWrap
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ScreenUtil
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.FragmentSyncBasicDataBinding
import com.oplus.bootguide.newphone.viewmodel.BasicDataReceiveViewModel
import com.oplus.bootguide.newphone.viewmodel.BasicDataSyncResult
import com.oplus.bootguide.newphone.viewmodel.QuickSetupNewPhoneViewModel
import com.oplus.melsaren.activity.newphone.MelsaRenReceiveUIActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class BasicDataSyncFragment : BaseStatusBarFragment<FragmentSyncBasicDataBinding>() {

    /**
     * Created in initObserver, so it stays null until initView has run; forwarded configuration
     * changes and released in onDestroy.
     */
    private var buttonWrap: SingleButtonWrap? = null

    /**
     * Nothing shown here sets this to true, so isHomeAsUpEnabled reports false.
     */
    private var homeAsUpEnabled = false

    val shouldShowStatusBar = true

    fun getToolbarTitleResId() = 0
    override val layoutId = R.layout.fragment_sync_basic_data

    private val quickSetupViewModel: QuickSetupNewPhoneViewModel by activityViewModels()

    /**
     * The observer and button are set up before the animation starts; the toolbar then becomes the
     * action bar with the up arrow and title hidden.
     */
    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "initView")

        initObserver()
        loadAnimation()

        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)

        buttonWrap?.onConfigurationChanged(newConfig)
    }

    override fun onScreenChange() {
        super.onScreenChange()

        // Re-reads both dimensions so a screen change applies the new height and top margin; the
        // cast throws if the view's layout params are not MarginLayoutParams.
        binding.basicAnimView.run {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                height = this@BasicDataSyncFragment.resources.getDimensionPixelOffset(R.dimen.quick_setup_new_phone_main_image_height)
            }
            val topMargin = this@BasicDataSyncFragment.resources.getDimensionPixelOffset(R.dimen.quick_setup_main_view_height)
            ScreenUtil.setViewTopMargin(binding.basicAnimView, topMargin)
        }
    }


    private fun initObserver() {
        BackupLogger.d(TAG, "initObserver")
        // launchWhenCreated suspends collection while the lifecycle is below CREATED and cancels
        // it when the lifecycle is destroyed.
        lifecycleScope.launchWhenCreated {
            BasicDataReceiveViewModel.resultFlow.collect(SyncResultCollector())
        }

        binding.cancelButton.setOnClickListener {
            // Cancels quick setup before emitting the main fragment id, so navigation is signalled
            // only after the cancel call returns.
            lifecycleScope.launch {
                quickSetupViewModel.onCancelQuickSetup()
                quickSetupViewModel.connectStateFlow.emit(R.id.QuickSetupMainFragment)
            }
        }

        buttonWrap = SingleButtonWrap(binding.cancelButton, 6)

        // Zero is treated as unset: only the first fragment to see zero copies phoneType, and
        // later instances keep that shared value.
        if (BasicDataReceiveViewModel.startPageType == 0) {
            BasicDataReceiveViewModel.startPageType = quickSetupViewModel.phoneType
        }
        BackupLogger.d(TAG, "initObserver, startPageType:${BasicDataReceiveViewModel.startPageType}")
    }

    override fun isHomeAsUpEnabled(): Boolean {
        return homeAsUpEnabled
    }


    private fun loadAnimation() {
        BackupLogger.d(TAG, "loadAnim")
        val animView = binding.basicAnimView
        if (DeviceUtilCompat.getInstance().isDeviceRooted()) {
            binding.basicAnimView.setAnimation(R.raw.quick_setup_sync_basic_anim_fold)
        }


        // The first pass spans frames 0 to 810. At frame 180 the tip text changes, and at frame
        // 520 playback restarts on 520 to 810 with repeatCount Int.MAX_VALUE, so the intro never
        // replays.
        animView.setMinAndMaxFrame(START_FRAME, LOOP_END_FRAME)
        animView.addAnimatorUpdateListener {
            if (animView.frame == TIP_FRAME) {
                binding.syncTips.text = getString(R.string.quick_start_sync_page_tips2)
            }
            // Once the intro part has played, keep looping the tail section
            if (animView.frame == LOOP_START_FRAME) {
                animView.cancelAnimation()
                animView.repeatCount = Int.MAX_VALUE
                animView.setMinAndMaxFrame(LOOP_START_FRAME, LOOP_END_FRAME)
                animView.playAnimation()
            }
        }

        animView.playAnimation()
    }

    /**
     * Only results with isComplete set start the next activity; every other result is just logged.
     */
    private inner class SyncResultCollector : FlowCollector<BasicDataSyncResult> {
        override suspend fun emit(value: BasicDataSyncResult) {
            collectSyncResult(value)
        }

        private suspend fun collectSyncResult(result: BasicDataSyncResult) {
            BackupLogger.d(TAG, "syncResultFlow collect $result")
            if (result.isComplete) {
                startReceiveActivity()
            }
        }
    }


    private fun startReceiveActivity() {
        // The BLE server is stopped first, and the activity opens only if isBleConnected then
        // returns false.
        quickSetupViewModel.stopBleServer()
        if (!quickSetupViewModel.isBleConnected()) {
            context?.let {
                val intent = Intent(it, MelsaRenReceiveUIActivity::class.java).apply {
                    putExtra("old_phone_type", 2)
                    putExtra("openPrepareRestoreFragment", 1)
                    putExtra("connect_type", 3)
                }
                activity?.let {
                    try {
                        it.startActivity(intent)
                    } catch (e: Exception) {
                        BackupLogger.w("ACTIVITY_EXTS", "startActivity intent :$intent")
                    }
                }
                activity?.overridePendingTransition(
                    com.oplus.sauaar.R.anim.coui_open_slide_enter,
                    com.oplus.sauaar.R.anim.coui_open_slide_exit
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        buttonWrap?.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the update listeners stops the frame callback from touching the binding after
        // the view is gone.
        binding.basicAnimView.cancelAnimation()
        binding.basicAnimView.removeAllUpdateListeners()
        binding.basicAnimView.setImageDrawable(null)
    }



    /**
     * Frame numbers that drive the two-stage playback in loadAnimation.
     */
    companion object {
        const val TAG = "BasicDataSyncFragment"
        const val START_FRAME = 0
        const val TIP_FRAME = 180
        const val LOOP_START_FRAME = 520
        const val LOOP_END_FRAME = 810
    }
}
