/*
 * Shows the result of moving wallet data to this phone. A loading animation plays while one query
 * for shift result details runs. The page then switches to up to three sections: failed,
 * unsupported and restored items. onCreate wires the steps in a fixed order: content view,
 * animation, callback creation, query, then a ten-second coroutine timer. A success with result
 * code 1000 and at least one non-empty list cancels the timer and reveals the matching sections.
 * If the timer fires first, a load-failure view replaces the loading and result views.
 */
package com.oplus.melsaren.activity.newphone

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUILinearLayoutManager
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.jalrovik.wallet.clonephone.WltResult
import com.jalrovik.wallet.clonephone.bean.ShiftResultDetails
import com.oplus.anim.EffectiveAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.wallet.WalletCompat
import com.oplus.backuprestore.databinding.WalletDataShiftResultLayoutBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.activity.newphone.adapter.WalletDataItemAdapter
import app.json2.LoadingAnimationHelper
import callback.Callback2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WalletDataShiftingResultActivity : BaseStatusBarActivity() {
    companion object {
        const val TAG = "WalletDataShiftingResultActivity"
        /**
         * How long the page waits for a usable result before the timer switches to the
         * load-failure view.
         */
        const val TIMEOUT_MS = 10_000L
    }

    private lateinit var binding: WalletDataShiftResultLayoutBinding
    /**
     * Built by initShiftCallback and passed to the query, so it must be assigned before
     * registerWalletCallback runs or the query receives null.
     */
    private var callback: Callback2<WltResult<ShiftResultDetails>>? = null
    /**
     * Kept so that the first non-empty result section, or onDestroy, can stop the pending timeout.
     */
    private var timerJob: Job? = null

    override fun getLayoutMode(): Int {
        return 0
    }

    override fun getPageTag(): String {
        return getString(R.string.phone_clone_wallet_item_title)
    }

    override fun isContentExtendable(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.wallet_data_shift_result_layout
        )
        startLoadingAnimation()
        // Must stay ahead of registerWalletCallback, which reads the callback field this call
        // assigns.
        initShiftCallback()
        registerWalletCallback()
        // lifecycleScope ties the timeout to this activity, so the coroutine is cancelled with it
        // when the activity is destroyed.
        startTimer(lifecycleScope)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
        // Clears only this field; the callback object already handed to queryShiftResultDetails is
        // not changed by it.
        callback = null
    }

    private fun startLoadingAnimation() {
        // The animation starts only if the layout shows the loading section when inflated, and a
        // missing loading_view is skipped by the null check.
        if (binding.loadingLayout.visibility == View.VISIBLE) {
            val loadingView = binding.loadingLayout.findViewById<EffectiveAnimationView>(R.id.loading_view)
            loadingView?.let {
                LoadingAnimationHelper.playLoading(it, BackupRestoreApplication.getAppContext())
            }
        }
    }

    private fun initShiftCallback() {
        callback = object : Callback2<WltResult<ShiftResultDetails>> {
            // Errors are only logged; the page keeps loading until the timer shows the failure
            // view.
            override fun onError(message: String?) {
                BackupLogger.error(TAG, "onError, $message")
            }

            override fun onSuccess(data: WltResult<ShiftResultDetails>?) {
                BackupLogger.debug(TAG, "onSuccess, $data")
                // Only result code 1000 updates the page. Any other code or null data leaves it
                // loading, so the timeout decides what is shown.
                when (data?.resultCode) {
                    1000 -> updateUIView(data)
                }
            }
        }
    }

    private fun registerWalletCallback() {
        val walletCompat = WalletCompat.getInstance()
        walletCompat.queryShiftResultDetails(callback)
    }

    private fun startTimer(coroutineScope: CoroutineScope) {
        // The coroutine suspends without blocking; when cancelled during delay it never reaches
        // showLoadFail.
        timerJob = coroutineScope.launch {
            delay(TIMEOUT_MS)
            BackupLogger.debug(TAG, "timeout, finish")
            showLoadFail()
        }
    }

    private fun cancelTimer() {
        timerJob?.cancel()
    }

    private fun showLoadFail() {
        BackupLogger.debug(TAG, "show load fail")
        // Hiding both loadingLayout and scrollView leaves walletResultLoadFail as the only visible
        // content, even if some result sections were shown earlier.
        TaskExecutorManager.runOnUIThread {
            binding.loadingLayout.visibility = View.GONE
            binding.scrollView.visibility = View.GONE
            binding.walletResultLoadFail.visibility = View.VISIBLE
        }
    }

    private fun updateUIView(data: WltResult<ShiftResultDetails>?) {
        // These counts feed the log line only; each is null when its list is absent.
        val failCount = data?.data?.shiftFailList?.size
        val noSupportCount = data?.data?.unsupportShiftList?.size
        val sucCount = data?.data?.shiftSucList?.size
        BackupLogger.debug(TAG, "updateUIView, $failCount, $noSupportCount, $sucCount")
        // View changes are posted through runOnUIThread, so they happen on the UI thread whichever
        // thread delivers onSuccess.
        TaskExecutorManager.runOnUIThread {
            // 失败列表
            data?.data?.shiftFailList?.apply {
                // Each section appears only when its list has items. With lists of sizes 0, 2 and
                // 3, only the unsupported and restored sections show. If all three are empty,
                // nothing changes and the failure view appears after ten seconds.
                if (this.isNotEmpty()) {
                    // Each non-empty section repeats this cancel; cancelling an already cancelled
                    // Job has no effect.
                    cancelTimer()
                    binding.loadingLayout.visibility = View.GONE
                    binding.scrollView.visibility = View.VISIBLE
                    binding.failList.root.visibility = View.VISIBLE
                    binding.failList.walletTitle.text = getString(R.string.phone_clone_wallet_no_restore)
                    binding.failList.walletSubtitle.setTextOrHide(data.data?.shiftFailSubTitle)
                    val adapter = WalletDataItemAdapter(this@WalletDataShiftingResultActivity)
                    val recyclerView = binding.failList.recyclerView
                    recyclerView.layoutManager = COUILinearLayoutManager(recyclerView.context)
                    recyclerView.isNestedScrollingEnabled = false
                    recyclerView.adapter = adapter
                    adapter.setShowStatus(false)
                    // Failed and restored items are marked as supported; only the unsupported
                    // section passes false.
                    adapter.setSupported(true)
                    adapter.setData(this)
                }
            }
            // 不支持
            data?.data?.unsupportShiftList?.apply {
                if (this.isNotEmpty()) {
                    cancelTimer()
                    binding.loadingLayout.visibility = View.GONE
                    binding.scrollView.visibility = View.VISIBLE
                    binding.unSupportList.root.visibility = View.VISIBLE
                    binding.unSupportList.walletTitle.text = getString(R.string.phone_clone_wallet_no_support)
                    binding.unSupportList.walletSubtitle.setTextOrHide(data.data?.unsupportShiftSubTitle)
                    val adapter = WalletDataItemAdapter(this@WalletDataShiftingResultActivity)
                    val recyclerView = binding.unSupportList.recyclerView
                    recyclerView.layoutManager = COUILinearLayoutManager(recyclerView.context)
                    recyclerView.isNestedScrollingEnabled = false
                    recyclerView.adapter = adapter
                    adapter.setShowStatus(false)
                    // Unsupported items are the one list whose adapter is told they are not
                    // supported.
                    adapter.setSupported(false)
                    adapter.setData(this)
                }
            }
            // 成功列表
            data?.data?.shiftSucList?.apply {
                if (this.isNotEmpty()) {
                    cancelTimer()
                    binding.loadingLayout.visibility = View.GONE
                    binding.scrollView.visibility = View.VISIBLE
                    binding.successList.root.visibility = View.VISIBLE
                    binding.successList.walletTitle.text = getString(R.string.phone_clone_wallet_restored)
                    binding.successList.walletSubtitle.setTextOrHide(data.data?.shiftSucSubTitle)
                    val adapter = WalletDataItemAdapter(this@WalletDataShiftingResultActivity)
                    val recyclerView = binding.successList.recyclerView
                    recyclerView.layoutManager = COUILinearLayoutManager(recyclerView.context)
                    recyclerView.isNestedScrollingEnabled = false
                    recyclerView.adapter = adapter
                    adapter.setShowStatus(false)
                    adapter.setSupported(true)
                    adapter.setData(this)
                }
            }
        }
    }

    /**
     * A null or empty subtitle hides the view rather than leaving a blank line under the title.
     */
    private fun TextView.setTextOrHide(value: String?) {
        if (TextUtils.isEmpty(value)) {
            this.visibility = View.GONE
        } else {
            this.visibility = View.VISIBLE
            this.text = value
        }
    }
}
