/*
 * Shows the receiving phone's completion screen after a transfer: a list of completed items, a
 * floating summary header, and a complete button. The list adapter is fed from the activity-scoped
 * view model's transfer task and filter data, and navigation to the welcome fragment goes through
 * the view model's destinationFlow. A screen-lock check started through codeBookLauncher gates a
 * codebook step. codebookCheckFromButton records whether the button or the tips item started that
 * check, and so whether a successful result also moves on. On a device that is not yet
 * provisioned, the boot guide intent is started and the host activity finishes instead of
 * navigating.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.math.MathUtils
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.button.SingleButtonWrap
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.backuprestore.common.utils.StatusBarUtils
import com.oplus.backuprestore.compat.codebook.CodeBookCompat
import com.oplus.backuprestore.databinding.FragmentMelsaRenCompleteBinding
import com.oplus.foundation.activity.NotificationManager
import com.oplus.melsaren.activity.newphone.MelsaRenReceiveUIActivity
import com.oplus.melsaren.activity.newphone.adapter.MelsaRenCompleteAdapter
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel
import com.oplus.melsaren.MelsaRenSelneZoHelper
import com.oplus.melsaren.utils.StatisticsUtils
import com.platform.usercenter.account.ams.AcAccountManager
import app.transfer.model.CompleteDataItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MelsaRenCompleteFragment : BaseStatusBarFragment<FragmentMelsaRenCompleteBinding>() {
    companion object {
        const val TAG: String = "MelsaRenCompleteFragment"
    }

    /**
     * Scoped to the host activity, so cloneAllowed, transferTask and destinationFlow are shared
     * with the activity and its other fragments.
     */
    private val viewModel: MelsaRenReceiveUIViewModel by activityViewModels()
    /**
     * Built on first access, which happens in initRecyclerView during initView, so requireContext
     * succeeds; cloneAllowed is read once at that point.
     */
    private val adapter: MelsaRenCompleteAdapter by lazy {
        MelsaRenCompleteAdapter(
            requireContext(),
            viewModel.cloneAllowed
        )
    }
    /**
     * Lazy, so the same listener instance is added in addScrollListener and removed in
     * onDestroyView, and headerView survives between scroll callbacks.
     */
    private val scrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            /**
             * Cached view for adapter position 1, kept only while that position is the first
             * visible item; cleared on leaving it and in onDestroyView.
             */
            var headerView: View? = null
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                try {
                    val firstVisibleItemPosition =
                        (recyclerView.layoutManager as LinearLayoutManager)
                            .findFirstVisibleItemPosition()
                    // Positions 0 and 1 are the top items; the floating summary and its background
                    // appear only once position 2 or later is the first visible item.
                    if (firstVisibleItemPosition > 1) {
                        binding.completeSummaryFloat.visibility = View.VISIBLE
                        val params = binding.completeFloatBackground.layoutParams
                        // Uses the larger of the measured and fixed heights: with a status bar of
                        // 80, a margin of 24 and a summary of 120, 224 beats a fixed 200.
                        params.height = maxOf(
                            StatusBarUtils.getStatusBarHeight(requireActivity())
                                + resources.getDimensionPixelOffset(R.dimen.phone_clone_complete_margin_top)
                                + binding.completeSummaryFloat.height,
                            resources.getDimensionPixelOffset(R.dimen.phone_clone_complete_float_background_height)
                        )
                        binding.completeFloatBackground.layoutParams = params
                        binding.completeFloatBackground.visibility = View.VISIBLE
                        binding.completeFloatCorner.visibility = View.VISIBLE
                    } else {
                        binding.completeSummaryFloat.visibility = View.INVISIBLE
                        binding.completeFloatBackground.visibility = View.INVISIBLE
                        binding.completeFloatCorner.visibility = View.INVISIBLE
                    }

                    // Fades the header item out while it scrolls off the top
                    when (firstVisibleItemPosition) {
                        0 -> {
                            headerView?.alpha = 1f
                            headerView = null
                        }

                        1 -> {
                            // Looked up once on entering position 1 and reused until the first
                            // visible item changes.
                            if (headerView == null) {
                                headerView =
                                    (recyclerView.layoutManager as LinearLayoutManager)
                                        .findViewByPosition(firstVisibleItemPosition)
                            }
                            headerView?.run {
                                if (height > 0) {
                                    // top goes negative as the header scrolls up, so alpha =
                                    // 2*top/height + 1: top 0 gives 1, top -height/4 gives 0.5,
                                    // and top -height/2 or lower clamps to 0. The height > 0 guard
                                    // prevents division by zero.
                                    alpha = MathUtils.clamp(
                                        (top * 2.0) / height + 1,
                                        0.0,
                                        1.0
                                    ).toFloat()
                                }
                            }
                        }

                        else -> {
                            // Past the header it is fully hidden and the cache is dropped, so
                            // scrolling back to position 1 looks the view up again.
                            headerView?.alpha = 0f
                            headerView = null
                        }
                    }
                } catch (throwable: Throwable) {
                    // Any failure, such as the layout manager cast or binding access, is logged
                    // and the scroll continues.
                    BackupLogger.warn(TAG, "onScrolled $throwable")
                }
            }
        }
    }
    private var buttonWrap: SingleButtonWrap? = null
    /**
     * True when the complete button started the lock check and false when the codebook tips item
     * did; the result callback navigates only when it is true.
     */
    private var codebookCheckFromButton = false
    /**
     * Assigned in initRecyclerView, so verifyScreenLockForCodebook must not run before initView.
     */
    private lateinit var codeBookLauncher: ActivityResultLauncher<Intent>
    /**
     * Constant returned by isBackPressCustomized.
     */
    private val supportsCodebook = true

    override val layoutId: Int = R.layout.fragment_phone_clone_complete

    override fun initView(bundle: Bundle?) {
        context?.also {
            // The formatted size falls back to 0 bytes when the view model has no transfer task.
            binding.melsaRenCompleteSummarySubtitleFloat.text = it.getString(
                R.string.phone_clone_complete_summary,
                FormatUtils.formatFileSizeShort(
                    it,
                    viewModel.transferTask?.completeSize ?: 0L
                )
            )
        }
        buttonWrap = SingleButtonWrap(binding.melsaRenCompleteBtn, 6)

        // The list and codeBookLauncher are set up before the click handlers that use them are
        // bound.
        initRecyclerView()
        initDataObserver()
    }

    private fun initRecyclerView() {
        // Posted to the list's message queue so the listener is attached after the current setup
        // finishes.
        binding.melsaRenCompleteItemList.post { addScrollListener() }

        binding.melsaRenCompleteItemList.let {
            var completeData = viewModel.transferTask
            if (completeData == null) {
                // An empty item keeps the adapter's first argument non-null when no transfer task
                // exists.
                completeData = CompleteDataItem()
            }
            // The filter's map and list are copied into new collections, so the adapter holds its
            // own snapshot taken at this moment.
            adapter.updateData(
                completeData,
                HashMap<String, String?>(viewModel.prepareFilter.selectedData.notSupportPkgs),
                ArrayList<String?>(viewModel.prepareFilter.selectedData.selectedPackagesCopy)
            )
            it.layoutManager = object : COUILinearLayoutManager(BaseApplication.instance) {
                // Scrolling is off only when everything fits: with 5 items all fully visible, the
                // first is 0 and the last is 4 = itemCount - 1, so this returns false.
                override fun canScrollVertically() =
                    findFirstCompletelyVisibleItemPosition() != 0 ||
                        findLastCompletelyVisibleItemPosition() != adapter.itemCount - 1
            }
            it.adapter = adapter
            it.scrollToPosition(0)

            // The callback captures the list as it, to find the tips row again once the
            // verification activity returns.
            codeBookLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    BackupLogger.debug(
                        TAG,
                        "initRecyclerView codeBookLauncher verify result = $result"
                    )
                    // A cancelled or failed verification leaves cloneAllowed and the tips
                    // unchanged.
                    if (result.resultCode != Activity.RESULT_OK) {
                        return@registerForActivityResult
                    }
                    viewModel.cloneAllowed = true
                    // Failures in updating the tips or navigating are discarded without logging.
                    kotlin.runCatching {
                        val holder = it.findViewHolderForAdapterPosition(MelsaRenCompleteAdapter.POSITION_TIPS)
                        adapter.updateTipsVisibility(holder)
                        // A check started from the tips item only refreshes the tips; only a
                        // button-started check moves past this screen.
                        if (codebookCheckFromButton) {
                            BackupLogger.debug(
                                TAG,
                                "codebook verify finish, goto welcome page"
                            )
                            // During the setup wizard, its next step is launched directly.
                            // Otherwise navigation goes through the view model's destination flow.
                            if (ActivityStateChecker.isDeviceUnprovisioned(it.context)) {
                                startBootGuideActivity()
                            } else {
                                lifecycleScope.launch {
                                    viewModel.destinationFlow.emit(
                                        R.id.action_melsaRenCompleteFragment_to_melsaRenWelcomeFragment
                                    )
                                }
                            }
                        }
                    }
                }
        }
    }

    private fun addScrollListener() {
        binding.melsaRenCompleteItemList.addOnScrollListener(scrollListener)
    }

    override fun getIgnoredViewIds(): IntArray {
        return IntArray(1) { R.id.phone_clone_complete_item_list }
    }

    override fun onDestroyView() {
        // Detaching the listener and dropping the cached header happens before the view is
        // destroyed, so no stale item view stays referenced.
        binding.melsaRenCompleteItemList.removeOnScrollListener(scrollListener)
        scrollListener.headerView = null
        super.onDestroyView()
        buttonWrap?.release()
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.info(TAG, "onResume")

        // Runs on every resume, so the notification is cleared whenever this screen returns to the
        // foreground.
        NotificationManager.cancelNotification()
    }

    private fun initDataObserver() {
        binding.melsaRenCompleteBtn.setOnClickListener { view ->
            onCompleteButtonClick(view)
        }
        // Posted because the tips views live inside list items bound after layout; if findViewById
        // still finds nothing, no listener is set.
        binding.melsaRenCompleteItemList.post { bindCodebookTipsClick() }
        binding.melsaRenCompleteItemList.post { bindAccountTipsClick() }
    }

    private fun onCompleteButtonClick(view: View) {
        // Repeated taps within the fast-click window are ignored.
        if (ClickUtils.isFastClick()) {
            return
        }
        // Set before branching so a later verification result knows the button started it.
        codebookCheckFromButton = true
        StatisticsUtils.uploadDCSForGoToWalletApp(
            ActivityStateChecker.isDeviceUnprovisioned(context),
            false
        )
        val holder = binding.melsaRenCompleteItemList.findViewHolderForAdapterPosition(
            MelsaRenCompleteAdapter.POSITION_TIPS
        )
        // Three outcomes: visible codebook tips trigger the lock check, an unprovisioned device
        // goes to the boot guide, and otherwise the welcome fragment is requested.
        if (adapter.isCodebookTipsVisible(holder)) {
            verifyScreenLockForCodebook()
        } else if (ActivityStateChecker.isDeviceUnprovisioned(context)) {
            startBootGuideActivity()
        } else {
            BackupLogger.debug(TAG, "initDataObserver complete button click")
            lifecycleScope.launch {
                BackupLogger.debug(TAG, "initDataObserver ready go to welcome fragment")
                viewModel.destinationFlow.emit(
                    R.id.action_melsaRenCompleteFragment_to_melsaRenWelcomeFragment
                )
            }
        }
    }

    private fun bindCodebookTipsClick() {
        binding.melsaRenCompleteItemList.findViewById<View>(R.id.codebook_tips_layout)?.also {
            it.setOnClickListener { view ->
                onCodebookTipsClick(view)
            }
        }
    }

    private fun onCodebookTipsClick(view: View) {
        // Marks the check as tips-started, so success only updates the tips row.
        codebookCheckFromButton = false
        verifyScreenLockForCodebook()
    }

    private fun bindAccountTipsClick() {
        binding.melsaRenCompleteItemList.findViewById<View>(R.id.account_tips_layout)?.also {
            it.setOnClickListener { view ->
                onAccountTipsClick(view)
            }
        }
    }

    private fun onAccountTipsClick(view: View) {
        context?.also {
            kotlin.runCatching {
                // Falls back to the general settings screen when the account manager gives no
                // intent; a failure to start either activity is logged.
                val accountIntent = AcAccountManager.getAccountSettingIntent(it)
                BackupLogger.debug(TAG, "accountIntent is $accountIntent")
                if (accountIntent != null) {
                    try {
                        startActivity(accountIntent)
                        true
                    } catch (e: Exception) {
                        BackupLogger.error("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
                        false
                    }
                } else {
                    openSettings()
                }
            }.getOrElse {
                // Errors thrown outside the inner try, such as from getAccountSettingIntent, end
                // up here.
                BackupLogger.warn(TAG, "jumpError ${it.message}")
            }
        }
    }

    /**
     * Starts the system settings screen by action; a failed start is logged, not thrown.
     */
    fun openSettings() {
        val intent = Intent()
        intent.action = "android.settings.SETTINGS"
        try {
            startActivity(intent)
        } catch (e: Exception) {
            BackupLogger.error("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
        }
    }

    fun startBootGuideActivity() {
        BackupLogger.debug(TAG, "startActivityToBootGuide")

        // The fragment navigates only when it is hosted by MelsaRenReceiveUIActivity, and the
        // activity finishes even if the start fails.
        lifecycleScope.launch(Dispatchers.Main) {
            (activity as? MelsaRenReceiveUIActivity)?.also {
                val intent = MelsaRenSelneZoHelper.getBootGuideIntent()
                BackupLogger.debug(
                    TAG,
                    "startActivityToBootGuide intent Extra: ${intent.extras}"
                )
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    BackupLogger.error("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
                }
                it.finish()
            }
        }
    }

    fun verifyScreenLockForCodebook() {
        BackupLogger.debug(
            TAG,
            "verifyScreenLockForCodebook codebookCheckFromButton $codebookCheckFromButton"
        )
        // With no context, for example when detached, nothing happens.
        val keyguardManager = context?.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        if (keyguardManager == null) {
            return
        }

        // Only a secure lock screen triggers verification. Without one, a button-started check
        // goes straight to the welcome fragment, and a tips-started check does nothing.
        if (keyguardManager.isKeyguardSecure) {
            BackupLogger.debug(TAG, "verifyScreenLockForCodebook, have screen lock")
            val launcher = codeBookLauncher
            with(CodeBookCompat.verifyActionName) {
                try {
                    // The verify action name comes from CodeBookCompat, and the result arrives in
                    // the callback registered in initRecyclerView.
                    launcher.launch(this.let {
                        Intent(it).apply {
                            this.putExtra("verify_from", 1)
                        }
                    })
                } catch (e: Exception) {
                    // A launch failure is logged; cloneAllowed stays unchanged and no navigation
                    // happens.
                    BackupLogger.warn("ACTIVITY_EXTS", "startActivity action: $this, error: ${e.message}")
                }
            }
        } else if (codebookCheckFromButton) {
            lifecycleScope.launch {
                viewModel.destinationFlow.emit(
                    R.id.action_melsaRenCompleteFragment_to_melsaRenWelcomeFragment
                )
            }
        }
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        // Every configuration update recreates the whole activity, which rebuilds this fragment
        // and re-runs initView.
        activity?.recreate()
    }

    override fun isBackPressCustomized(): Boolean {
        // Always true, because supportsCodebook is a constant.
        return supportsCodebook
    }
}
