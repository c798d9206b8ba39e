/*
 * Shows the new-phone side of quick setup while it waits for the old phone to connect, plays a
 * carousel of three tips, and sends the user on to the next step or back. onResume restarts
 * statistics and starts the Bluetooth sync through the activity-scoped view model, and
 * observeConnectState reacts to results from its p2p flow. The carousel is a five-page ViewPager2
 * whose first and last pages copy the last and first tips so it can wrap. A page callback snaps
 * those copy pages back and keeps a three-dot indicator in step with the pager. Two main-looper
 * handlers share autoScrollEnabled and currentPage: pageHandler advances pages on a timer, and
 * timerHandler pauses and resumes that chain around user drags.
 */
package com.oplus.bootguide.newphone.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.get
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import util.net.BluetoothUtils
import util.net.DeviceUtil
import dialog.DialogFactory
import app.dialog2.AlertDialogFactory
import app.textspan.ClickableLinkSpan
import app.clone.stats.DcsEventUtil
import app.clone.stats.StorageSizeUtils

import com.airbnb.lottie.LottieAnimationView
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.ScreenUtil
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.QuickSetupNewPhoneFragmentConnectBinding
import com.oplus.bootguide.newphone.base.BaseBootGuideActivity
import com.oplus.bootguide.newphone.viewmodel.QuickSetupNewPhoneViewModel
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.ClientIdUtils
import com.oplus.foundation.utils.Version
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.MelsaRenSelneZoHelper
import com.oplus.melsaren.activity.newphone.MelsaRenReceiveUIActivity
import com.oplus.melsaren.file.transfer.FileTransferServer
import com.oplus.melsaren.utils.PrivacyDataContainer
import com.oplus.melsaren.utils.StatisticsUtils

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

import java.util.HashMap

/**
 * Delegates DialogFactory to the AlertDialogFactory object, so the dialog helpers come from that
 * object rather than from the base fragment.
 */
class QuickSetupNewPhoneFragment : BaseStatusBarFragment<QuickSetupNewPhoneFragmentConnectBinding>(),
    DialogFactory by AlertDialogFactory {
    /**
     * Scoped to the hosting activity, so the same instance is shared with any fragment of that
     * activity that requests it.
     */
    private val viewModel: QuickSetupNewPhoneViewModel by activityViewModels()
    /**
     * Lottie views indexed by adapter position and filled in onBindViewHolder. A slot holds
     * whichever view was last bound at that position and stays null until then.
     */
    private val animViews: Array<LottieAnimationView?> = arrayOfNulls(SUM)
    private var pager: ViewPager2? = null
    private var timerHandler: Handler? = null
    private var pageHandler: Handler? = null
    private var indicatorAdapter: IndicatorAdapter? = null
    private var buttonWrap: SingleButtonWrap? = null
    /**
     * Holds the page timerHandler last saw on a resume. A resume only replays animations when the
     * pager has moved away from this page.
     */
    private var currentPage = 0
    /**
     * Cleared while the user drags and set again on every other scroll state. While it is false,
     * advancePage and pageHandler both drop their work.
     */
    private var autoScrollEnabled = true

    override fun getDisplayMode(): Int = 0

    override val layoutId: Int = R.layout.quick_setup_new_phone_fragment_connect

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
        activity?.window?.setBackgroundDrawableResource(R.color.window_background_color)
        MelsaRenSelneZoHelper.setSelneZoConnectType(context, 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every queued message and runnable, so no delayed page advance
        // reaches the pager after the fragment is gone.
        timerHandler?.removeCallbacksAndMessages(null)
        pageHandler?.removeCallbacksAndMessages(null)
        buttonWrap?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener only logs the navigation bar insets and returns the same insets, so nothing
        // is consumed and child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _: View, insets: WindowInsetsCompat ->
            val navigationBars: Insets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            BackupLogger.d(TAG, "onViewCreated setOnApplyWindowInsetsListener navbar$navigationBars")
            insets
        }
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.d(TAG, "onResume")

        // 每次跳转到该界面后，都新建
        StatisticsUtils.initQuickSetupConnect()
        // Type "1" marks a connect started from this screen. The QR-code link later overwrites it
        // with "2".
        StatisticsUtils.getQuickSetupConnect()?.apply { type = "1" }

        // These run before updateSetupState, so the sync starts only after privacy data is reset
        // and the phone type is set to new.
        PrivacyDataContainer.reset()
        VersionUtils.setPhoneTypeNew()
        updateSetupState()
    }

    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "initView")
        // Posted so it runs after layout, when the heights used to pick the gravity have been
        // measured.
        binding.root.post { adjustLayoutGravity(this, binding) }
        // Three dots, one for each real tip. Pages 0 and 4 are wrap copies and have no dot of
        // their own.
        binding.includeQuickSetupConnect.pageIndicator.setDotsCount(LAST_PAGE_INDEX)
        binding.includeQuickSetupConnect.description.text =
            getString(R.string.quick_start_new_phone_connect_page_bottom_tips, "14.2.0")
        val adapter = IndicatorAdapter()
        indicatorAdapter = adapter
        binding.includeQuickSetupConnect.indicatorViewPager.adapter = adapter
        pager = binding.includeQuickSetupConnect.indicatorViewPager
        setupPageCallback(binding.includeQuickSetupConnect.pageIndicator)
        // Starts the auto-advance chain. The runnable posted here first moves the pager from page
        // 0 to page 1.
        setupPagerHandlers()
        setupDescriptionSpan(binding.manualConnect)

        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowTitleEnabled(false)
        observeConnectState()
    }

    override fun handleOnBackPressed() {
        // System back takes the same path as the cancel button (case 0), including its visibility
        // check and fast-click guard.
        handleButtonClick(0)
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        buttonWrap?.onConfigurationChanged(newConfig)
    }

    override fun onScreenChange() {
        super.onScreenChange()

        // Setting the same adapter again makes ViewPager2 rebind every page, so animations and tip
        // texts are reloaded for the new screen configuration.
        binding.includeQuickSetupConnect.indicatorViewPager.adapter = indicatorAdapter
        val indicator: View = binding.includeQuickSetupConnect.pageIndicator
        val lp = indicator.layoutParams as ViewGroup.MarginLayoutParams
        // Margins and padding are read again from dimension resources because their values can
        // differ between screen configurations.
        lp.bottomMargin = resources.getDimensionPixelOffset(R.dimen.page_indicator_margin_bottom)
        indicator.layoutParams = lp

        val description: View = binding.includeQuickSetupConnect.description
        val lp1 = description.layoutParams as ViewGroup.MarginLayoutParams
        lp1.topMargin =
            resources.getDimensionPixelOffset(R.dimen.quick_setup_new_phone_description_margin_top)
        description.layoutParams = lp1

        //修改标题和摘要内容的padding和间距
        val padding =
            resources.getDimensionPixelOffset(R.dimen.data_migration_page_title_padding_start)
        binding.primaryTitle.setPadding(padding, 0, padding, 0)
        binding.subTitle.setPadding(padding, 0, padding, 0)

        //修改 连接页view的高度
        val newheight =
            resources.getDimensionPixelOffset(R.dimen.quick_setup_main_view_height)
        // The quick_setup_main_view_height dimension is applied as a top margin on the pager, not
        // as its height.
        ScreenUtil.setViewTopMargin(binding.includeQuickSetupConnect.indicatorViewPager, newheight)
    }

    private fun updateSetupState() {
        // If Bluetooth LE is already on, the sync starts at once. Otherwise the view model first
        // turns it on and then syncs after a delay; both calls pass 1.
        if (BluetoothUtils.getInstance().isBleEnabled()) {
            viewModel.syncFromOldPhone(1)
        } else {
            viewModel.openBleAndSyncFromOldPhoneDelay(1)
        }
    }

    /**
     * Collection runs until the view's lifecycleScope is cancelled. States other than CONNECTED and
     * DISCONNECTED are ignored. collect suspends only inside the launched coroutine, so
     * initVersion runs right away.
     */
    private fun observeConnectState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.p2pConnectFlow.collect { connectState ->
                BackupLogger.d(TAG, "intDataObserve connectState:$connectState")
                // CONNECTED (1) reports a success event and then sets up file transfer.
                // DISCONNECTED (0) only changes the titles.
                when (connectState) {
                    CONNECTED -> {
                        DcsEventUtil.reportCommon(
                            context,
                            "quick_setup_connect_success",
                            null
                        )
                        showConnectSuccess()
                    }

                    DISCONNECTED -> showConnectFailed()
                }
            }
        }
        initVersion()
        DeviceUtil.generateRandomId()
    }

    private fun showConnectSuccess() {
        BackupLogger.d(TAG, "onConnectSuccess Success")
        viewModel.registerQuickStartFilter()
        // The transfer server is obtained for the view model's processor and then attached to that
        // same processor.
        val fileTransferServer = FileTransferServer.getInstance(viewModel.processor)
        viewModel.processor.setFileTransfer(fileTransferServer)
    }

    private fun showConnectFailed() {
        BackupLogger.d(TAG, "onConnectFail Failed")
        // Only the texts change: the title shows the failure message and the subtitle is blanked,
        // while the carousel keeps running.
        binding.primaryTitle.text = getString(R.string.quick_start_panel_connect_failed)
        binding.subTitle.text = ""
    }

    /**
     * Runs off the main thread on Dispatchers.IO. A null local version is only logged, and availableSize
     * is then not recorded.
     */
    private fun initVersion() {
        // This uses the fragment's lifecycleScope, not the view's, so the work can outlive the
        // view until the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            ClientIdUtils.initClientId(BackupRestoreApplication.getAppContext())
            VersionUtils.initVersion(BackupRestoreApplication.getAppContext())
            val availableSize = StorageSizeUtils.getExternalAvailableSize()
            val version: Version? = VersionUtils.getLocalVersion()
            if (version != null) {
                // A new random id is set on the local version each time this runs, together with
                // the external storage size measured just above.
                version.resetRandomId()
                version.availableSize = availableSize
            } else {
                BackupLogger.w(TAG, "initSdkDependOnStoragePermission run, version is null")
            }
        }
    }

    /**
     * Maps the five pager positions onto three indicator dots and performs the wrap. Page 0 copies
     * tip 3 and page 4 copies tip 1. currentOffset[0] holds this callback's change in offset and
     * currentOffset[1] the previous change. lastAppliedOffset holds the last raw positionOffset.
     * Together they tell forward swipes from backward ones.
     */
    private fun setupPageCallback(indicator: COUIPageIndicator) {
        val currentOffset = floatArrayOf(0f, 0f)
        val lastAppliedOffset = floatArrayOf(0f)
        binding.includeQuickSetupConnect.indicatorViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                indicator.onPageScrollStateChanged(state)
                when (state) {
                    // When a scroll settles on a copy page, the pager jumps without animation to
                    // the real page with the same tip: page 0 goes to page 3 (dot 2) and page 4
                    // goes to page 1 (dot 0).
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        autoScrollEnabled = true
                        // Settling also re-enables auto scroll and sends a resume to timerHandler,
                        // which acts only if a drag paused it.
                        timerHandler?.sendEmptyMessage(MSG_RESUME_SCROLL)
                        if (pager?.currentItem == 0) {
                            pager?.setCurrentItem(LAST_PAGE_INDEX, false)
                            indicator.onPageScrolled(LAST_PAGE_INDEX - 1, 0f, 0)
                        } else if (pager?.currentItem == 4) {
                            pager?.setCurrentItem(1, false)
                            indicator.onPageScrolled(0, 0f, 0)
                        }
                    }

                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        // A drag stops auto scrolling and makes timerHandler cancel the pending
                        // page advance.
                        autoScrollEnabled = false
                        timerHandler?.sendEmptyMessage(MSG_PAUSE_SCROLL)
                    }

                    else -> autoScrollEnabled = true
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // The first nonzero change also seeds the previous one. Example: offsets 0.1 then
                // 0.3 give changes of 0.1 (copied into [1]) and then 0.2, so bothGrowing holds on
                // both calls.
                currentOffset[0] = positionOffset - lastAppliedOffset[0]
                if (currentOffset[1] == 0f) {
                    currentOffset[1] = currentOffset[0]
                }
                lastAppliedOffset[0] = positionOffset

                // 根据本次与上次偏移量的方向判断滑动方向
                val bothGrowing =
                    currentOffset[0] > 0 && currentOffset[1] > 0
                val turnedBackAtPageStart =
                    currentOffset[0] < 0 && currentOffset[1] > 0 && positionOffset == 0f
                val reboundNetShrinking =
                    currentOffset[0] > 0 && currentOffset[1] < 0 && currentOffset[1] + currentOffset[0] < 0
                val bothShrinking = currentOffset[0] < 0 && currentOffset[1] < 0
                val reboundNetGrowing =
                    currentOffset[0] > 0 && currentOffset[1] < 0 && currentOffset[1] + currentOffset[0] > 0
                val turnedBackMidPage =
                    currentOffset[0] < 0 && currentOffset[1] > 0 && positionOffset != 0f

                // On forward motion, copy pages 0 and 4 pin dot 0 and page 3 pins dot 2, so the
                // indicator never slides across the wrap. Pages 1 and 2 slide the indicator from
                // dot position-1.
                if (bothGrowing || turnedBackAtPageStart || reboundNetShrinking) {
                    when (position) {
                        0, 4 -> indicator.setCurrentPosition(0)

                        LAST_PAGE_INDEX -> indicator.setCurrentPosition(2)

                        else -> indicator.onPageScrolled(
                            position - 1,
                            positionOffset,
                            positionOffsetPixels
                        )
                    }
                } else if (bothShrinking || reboundNetGrowing || turnedBackMidPage) {
                    // On backward motion, at page 0 or 3 the dot depends on the pager's current
                    // item: dot 0 while it is 1, dot 2 otherwise. Other pages slide the indicator
                    // as in the forward branch.
                    when (position) {
                        0, LAST_PAGE_INDEX ->
                            if (pager?.getCurrentItem() == 1) {
                                indicator.setCurrentPosition(0)
                            } else {
                                indicator.setCurrentPosition(2)
                            }

                        else -> indicator.onPageScrolled(
                            position - 1,
                            positionOffset,
                            positionOffsetPixels
                        )
                    }
                }
                // This change becomes the previous one for the next callback. When no condition
                // matches, for example a zero change, the indicator is left as it was.
                currentOffset[1] = currentOffset[0]
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Position 4 selects dot 0, positions 1 to 3 select dot position-1, and position 0
                // passes 3 to the indicator.
                when (position) {
                    0 -> indicator.onPageSelected(3)
                    4 -> indicator.onPageSelected(0)
                    else -> indicator.onPageSelected(position - 1)
                }
            }
        })

        // Dot i maps to page i+1, the real page for tip i, and the pager scrolls there smoothly.
        indicator.setOnDotClickListener { i -> selectPage(i) }
    }

    private fun selectPage(i: Int) {
        pager?.run { setCurrentItem(i + 1) }
    }

    /**
     * Both handlers run on the main looper and share one runnable. advancePage picks the next page
     * and messages pageHandler, which moves the pager and posts the runnable again after
     * getPageDelay. The first run is posted on timerHandler and later runs on pageHandler, so a
     * pause can only remove runs already queued on pageHandler.
     */
    private fun setupPagerHandlers() {
        val runnable = Runnable { advancePage() }
        //Handler--发送切换页面
        pageHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (autoScrollEnabled) {
                    // msg.what carries the target page index, and setCurrentItem scrolls there
                    // smoothly.
                    pager?.run { setCurrentItem(msg.what) }
                    // Reaching page 3 schedules no further run here, so the chain ends on that
                    // page. Example: after pages 1 and 2 it waits 3016 ms and then 6016 ms before
                    // the next advance.
                    if (msg.what != LAST_PAGE_INDEX) {
                        pageHandler?.postDelayed(runnable, getPageDelay(msg.what))
                    }
                }
            }
        }

        //Handler--中途changeState
        val isPaused = booleanArrayOf(false)
        // isPaused is a one-element array so the handler object can change it. A resume does
        // nothing unless a pause came before it.
        timerHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == MSG_PAUSE_SCROLL) {
                    isPaused[0] = true
                    pageHandler?.removeCallbacks(runnable)
                }
                if (msg.what == MSG_RESUME_SCROLL && isPaused[0]) {
                    // Replays only when the page differs from currentPage. It takes the first
                    // Lottie view found under the pager's child at index 0 and resets the
                    // neighbouring animations. A resume does not post the runnable again. If pager
                    // is null, every pager call is skipped and currentPage becomes 0.
                    if (pager == null || currentPage != pager?.currentItem) {
                        pager?.get(0)?.findViewById<LottieAnimationView>(R.id.indicator_anim_view)
                            ?.alpha = 1f
                        pager?.get(0)?.findViewById<LottieAnimationView>(R.id.indicator_anim_view)
                            ?.playAnimation()
                        updateIndicatorAnim(pager?.currentItem, false)
                        currentPage = pager?.currentItem ?: 0
                    }
                    isPaused[0] = false
                }
            }
        }
        timerHandler?.post(runnable)
    }

    private fun advancePage() {
        val tempPager = pager ?: return
        if (!autoScrollEnabled) {
            return
        }
        val msg = Message()
        // Page 4, the copy of tip 1, continues at page 1. Any other page advances by one; for
        // example, from page 2 the target is 3.
        if (tempPager.currentItem == 4) {
            msg.what = 1
        } else {
            msg.what = tempPager.currentItem + 1
        }
        // The range check keeps the animViews lookup within bounds. The message is sent whether or
        // not an animation was started.
        if (msg.what in 0 until SUM) {
            animViews[msg.what]?.playAnimation()
            updateIndicatorAnim(msg.what, true)
        }
        pageHandler?.sendMessage(msg)
    }

    /**
     * Resets the Lottie views on either side of page i to frame 1 and pauses them, leaving the
     * view at i alone. On an auto-advance (true), minIndex 2 skips neighbours below index 2, and
     * when i is 2 the view for page 1 is hidden. On a resume (false) that view stays visible.
     * Example: advancing to 2 skips index 1 in the first check, pauses view 3 at frame 1, then
     * sets view 1 to alpha 0.
     */
    private fun updateIndicatorAnim(i: Int?, isTransition: Boolean) {
        val minIndex = if (isTransition) 2 else 0
        i?.let { index ->
            if (minIndex <= index - 1 && index - 1 < SUM) {
                animViews[index - 1]?.let {
                    it.setAlpha(1f)
                    it.setFrame(1)
                    it.pauseAnimation()
                }
            }
            if (minIndex <= index + 1 && index + 1 < SUM) {
                animViews[index + 1]?.let {
                    it.setFrame(1)
                    it.pauseAnimation()
                }
            }
            if (isTransition && (index - 1) == 1) {
                animViews[index - 1]?.let {
                    it.setAlpha(0f)
                    it.pauseAnimation()
                }
            }
            if (!isTransition && (index - 1) == 1) {
                animViews[index - 1]?.setAlpha(1f)
            }
        }
    }

    /**
     * Makes the trailing QR-code phrase of the hint clickable. A click cancels the session through
     * the view model with showTerminate, sets the statistics type to "2", and opens
     * MelsaRenReceiveUIActivity with old_phone_type 2. Any failure is logged rather than thrown.
     */
    private fun setupDescriptionSpan(view: TextView) {
        context?.let {
            val clickableSpan = ClickableLinkSpan(it, R.color.span_text_color)
            val descrptionString = getString(
                R.string.quick_setting_new_phone_no_device,
                getString(R.string.quick_setting_new_phone_qrcode_connect)
            )
            val clickString = getString(R.string.quick_setting_new_phone_qrcode_connect)
            val spannableString = buildSpannableText(descrptionString, clickString, clickableSpan)
            clickableSpan.setClickListener {
                runCatching {
                    viewModel.onUserCancel(showTerminate = true)
                    StatisticsUtils.getQuickSetupConnect()?.apply { type = "2" }
                    activity?.apply {
                        val quickStartIntent =
                            Intent(it, MelsaRenReceiveUIActivity::class.java)
                                .putExtra("old_phone_type", 2)
                        try {
                            this.startActivity(quickStartIntent)
                        } catch (e: Exception) {
                            BackupLogger.w("ACTIVITY_EXTS", "startActivity intent :$quickStartIntent")
                        }
                    }
                }.onFailure {
                    BackupLogger.w("QuickSetupNewPhoneFragment", "showQRSpanTextView : ${it.message}")
                }
                // After every click, whether it succeeded or not, the pressed state is cleared and
                // the same span text is set again.
                view.isPressed = false
                view.text = spannableString
            }
            view.setTextColor(ContextCompat.getColor(it, R.color.bottom_tips))
            view.isPressed = false
            view.text = spannableString
            view.highlightColor = ContextCompat.getColor(it, R.color.transparent)
            // LinkMovementMethod is what delivers taps to the clickable span. The transparent
            // highlight colour stops the tapped text from being tinted.
            view.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Spans the last clickString.length characters, so descriptionString must end with
     * clickString. Example: a 30-character description and an 8-character link give a span from 22
     * to 30. 0x21 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not
     * included.
     */
    private fun buildSpannableText(
        descriptionString: String,
        clickString: String,
        clickableSpan: ClickableLinkSpan
    ): SpannableStringBuilder {
        val startPosition = descriptionString.length - clickString.length
        val endPosition = descriptionString.length
        val spannableString = SpannableStringBuilder(descriptionString)
        spannableString.setSpan(clickableSpan, startPosition, endPosition, 0x21)
        return spannableString
    }

    /**
     * Builds five pages from three tips: page 0 shows tip 3, pages 1 to 3 show tips 1 to 3, and
     * page 4 shows tip 1 again, which is what lets the page callback wrap. The animation set is
     * chosen once, when the adapter is created, from DeviceUtilCompat.isDeviceOnline.
     */
    private inner class IndicatorAdapter : RecyclerView.Adapter<IndicatorAdapter.ViewHolder>() {
        private val animResIds =
            if (DeviceUtilCompat.getInstance().isDeviceOnline()) {
                arrayOf(
                    R.raw.quick_setup_connect_tips_1_fold,
                    R.raw.quick_setup_connect_tips_2_fold,
                    R.raw.quick_setup_connect_tips_3_fold
                )
            } else {
                arrayOf(
                    R.raw.quick_setup_connect_tips_1,
                    R.raw.quick_setup_connect_tips_2,
                    R.raw.quick_setup_connect_tips_3
                )
            }

        private val tipStringIds = arrayOf(
            R.string.quick_start_connect_page_tips1,
            R.string.quick_start_connect_page_tips2,
            R.string.quick_start_connect_page_tips3_new
        )

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var animView: LottieAnimationView = itemView.findViewById(R.id.indicator_anim_view)
            var textView: TextView = itemView.findViewById(R.id.indicator_anim_text)
        }

        override fun onBindViewHolder(holder: ViewHolder, i: Int) {
            // The last page is checked before page 0. For a middle page such as i = 2, the else
            // branch uses index 1, which is the second tip.
            if (i == itemCount - 1) {
                holder.animView.setAnimation(animResIds[0])
                holder.textView.text = getString(tipStringIds[0])
            } else if (i == 0) {
                holder.animView.setAnimation(animResIds[animResIds.size - 1])
                holder.textView.text = getString(tipStringIds[tipStringIds.size - 1])
            } else {
                holder.animView.setAnimation(animResIds[i - 1])
                holder.textView.text = getString(tipStringIds[i - 1])
            }
            // Only page 1, the first real tip, starts playing on bind. The others wait for
            // advancePage or a resume.
            if (i == 1) {
                holder.animView.playAnimation()
            }
            holder.animView.background = null
            // A repeat count of 0 plays each animation once. Advancing the pages is what replays
            // them.
            holder.animView.setRepeatCount(0)
            animViews[i] = holder.animView
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.quick_setup_indicator_pager, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount() = SUM
    }

    override fun isSearchEnabled(): Boolean = true

    /**
     * Uses the page index modulo 3: pages 1 and 4 give 3016 ms, page 2 gives 6016 ms, and 0, 3 or
     * null give 5000 ms.
     */
    fun getPageDelay(i: Int?): Long =
        when (i?.rem(3)) {
            1 -> DELAY_SHORT_MS
            2 -> DELAY_LONG_MS
            else -> DELAY_DEFAULT_MS
        }

    /**
     * Handles 1 (continue) and 0 (cancel). Other values, and any call while the fragment is not
     * visible, do nothing.
     */
    fun handleButtonClick(i: Int) {
        if (isVisible) {
            when (i) {
                1 -> {
                    BackupLogger.d(TAG, "on btn continue click ")
                    val map = HashMap<String, String>()
                    map[NEXT_ACTION] = "1"
                    DcsEventUtil.reportCommon(context, DCS_QUICK_SETUP_MAIN, map)
                    // Continue stops the advertiser, destroys the processor and cancels. It then
                    // starts the intent built from 10001 and the quickstart route path; a failed
                    // start is only logged.
                    viewModel.stopAdvertiser()
                    viewModel.destroyProcessor()
                    viewModel.onCancel()
                    (activity as? BaseBootGuideActivity)?.let {
                        val intent = it.createBootGuideIntent(
                            10001,
                            QUICKSTART_ROUTE_PATH
                        )
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            BackupLogger.e("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
                        }
                    }
                }

                0 -> {
                    // isFastClick debounces repeated taps or back presses.
                    if (!ClickUtils.isFastClick()) {
                        BackupLogger.d(TAG, "on btn cancel click ")
                        DcsEventUtil.reportCommon(
                            context,
                            DCS_NEW_PHONE_USER_CANCEL_IN_CONNECTING,
                            null
                        )
                        viewModel.stopAdvertiser()
                        viewModel.onCancel()
                        // connectReady is set first. The QuickSetupMainFragment id is then emitted
                        // into connectStateFlow from a coroutine, because emit suspends.
                        viewModel.connectReady = true
                        lifecycleScope.launch {
                            viewModel.connectStateFlow.emit(R.id.QuickSetupMainFragment)
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "QuickSetupNewPhoneFragment"

        //页面可见区域总大小
        const val SUM = 5
        /**
         * Index of the last real page, and also the number of indicator dots.
         */
        const val LAST_PAGE_INDEX = 3

        //connect状态
        const val DISCONNECTED = 0
        const val CONNECTED = 1

        //页面切换时间 0~2落点/滑动启动
        const val DELAY_SHORT_MS = 3016L
        const val DELAY_LONG_MS = 6016L
        const val DELAY_DEFAULT_MS = 5000L

        //停止自动翻页
        const val MSG_PAUSE_SCROLL = 11

        //恢复自动翻页
        const val MSG_RESUME_SCROLL = 12

        private const val DCS_QUICK_SETUP_MAIN = "quick_setup_main"
        private const val DCS_NEW_PHONE_USER_CANCEL_IN_CONNECTING =
            "new_phone_user_cancel_in_connecting"
        private const val NEXT_ACTION = "next_action"

        //路由节点
        private const val QUICKSTART_ROUTE_PATH = "melsaren_quickstart"

        /**
         * Centres the content when the scroll view is taller than the content by more than
         * scrollview_offset, and otherwise pins it to the top. Example: scroll view 1200, content
         * 1000 and offset 100 give 1200 > 1100, so the content is centred. The isAdded check
         * covers the posted call running after detachment, when fragment.resources would throw.
         */
        private fun adjustLayoutGravity(
            fragment: QuickSetupNewPhoneFragment,
            binding: QuickSetupNewPhoneFragmentConnectBinding
        ) {
            if (!fragment.isAdded) {
                return
            }
            val contentView = binding.includeQuickSetupConnect.root
            val contentLp = (contentView.layoutParams as FrameLayout.LayoutParams)
            val offset = fragment.resources.getDimensionPixelOffset(R.dimen.scrollview_offset)
            if (binding.quickSetupAnimTipsScrollView.height > binding.includeQuickSetupConnect.root.height + offset) {
                contentLp.gravity = Gravity.CENTER
            } else {
                contentLp.gravity = Gravity.TOP
            }
            contentView.layoutParams = contentLp
        }
    }
}
