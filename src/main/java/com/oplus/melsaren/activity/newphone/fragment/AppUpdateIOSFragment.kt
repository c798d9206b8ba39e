/*
 * Screen for apps scanned from the iOS icon path, where the user picks which ones to update or
 * install. The base fragment drives the flow, and this class supplies its views, view models and
 * adapter through overrides. The skip path and the install path both set activity result 100, with
 * extras asking for the complete page and marking the entry as app update. Only the skip path also
 * reports an event and moves on to the app suggest page. On configuration changes the titles and
 * button labels are set again and the button wrapper is told about the change.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.clone.stats.DcsEventUtil
import app.clone.stats.PathConstants
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.market.MarketDownloadCompat
import com.oplus.backuprestore.databinding.MelsaRenAppUpdateLayoutBinding
import com.oplus.foundation.activity.adapter.bean.IAppItem
import com.oplus.foundation.activity.view.DividerView
import com.oplus.foundation.activity.view.TransferRecyclerView
import com.oplus.melsaren.activity.newphone.adapter.MelsaRenAppUpdateAdapter
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenAppStoreViewModel
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenAppUpdateViewModel
import kotlinx.coroutines.launch
import java.util.HashMap

class AppUpdateIOSFragment : BaseAppUpdateFragment<MelsaRenAppUpdateLayoutBinding>() {
    override fun isHomeAsUpEnabled(): Boolean = false

    /**
     * Built lazily on first access, using whatever getAppItemsCopy returns at that moment.
     */
    private val updateAdapter by lazy { MelsaRenAppUpdateAdapter(context, updateViewModel.getAppItemsCopy()) }
    private var breakTipsView: TextView? = null
    private var singleButtonWrap: SingleButtonWrap? = null

    override val layoutId: Int
        get() = R.layout.phone_clone_app_update_layout

    override val subTitleView: TextView?
        get() = binding.transferBreakTips

    override val mainTitleView: TextView
        get() = binding.headGroupMainTitle

    override val recyclerView: TransferRecyclerView
        get() = binding.recyclerViewIconMultiChoice

    /**
     * Looked up in the host activity rather than the binding, so this is null while the fragment
     * has no activity.
     */
    override val skipView: TextView?
        get() = activity?.findViewById(R.id.tv_skip_step)

    override val dividerView: DividerView
        get() = binding.topDivider

    override val installButton: COUIButton
        get() = binding.btnInstallApp

    /**
     * Scoped to this fragment, unlike storeViewModel below, which is shared with the activity.
     */
    override val updateViewModel: MelsaRenAppUpdateViewModel by viewModels()

    override val storeViewModel: MelsaRenAppStoreViewModel by activityViewModels()

    override val adapter: MelsaRenAppUpdateAdapter get() = updateAdapter

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The subtitle view is also found in the activity, and its text is filled with the count
        // from getBigSizeCount.
        breakTipsView =
            activity?.findViewById<TextView>(R.id.transfer_break_tips)?.apply {
                text =
                    getString(
                        R.string.app_update_subtitle_from_apple,
                        updateViewModel.getBigSizeCount()
                    )
            }
        // The override below only stores the view, so this assigns breakTipsView the value it
        // already holds.
        bindTitleView(breakTipsView)
        singleButtonWrap = SingleButtonWrap(installButton, 6)
    }

    /**
     * The event reports the full item count and a selected count of "0". Because appItems rescans
     * on each read, the scan runs again here.
     */
    override fun skipAppUpdate() {
        Intent().apply {
            putExtras(
                Bundle().apply {
                    putBoolean("should_go_to_complete_page", true)
                    putBoolean("app_update_entry", true)
                }
            )
            activity?.setResult(100, this)
        }
        val params = HashMap<String, String>().apply {
            this["app_update_size"] =
                appItems.size.toString()
            this["select_app_update_size"] = "0"
        }
        DcsEventUtil.reportCommon(
            requireContext(),
            "phone_clone_ios_app_update_skip",
            params
        )
        jumpToAppSuggestPage()
    }

    /**
     * Unlike skipAppUpdate, this only sets the activity result; it sends no event and does not
     * navigate.
     */
    override fun startInstall() {
        Intent().apply {
            putExtras(
                Bundle().apply {
                    putBoolean("should_go_to_complete_page", true)
                    putBoolean("app_update_entry", true)
                }
            )
            activity?.setResult(100, this)
        }
    }

    override fun bindTitleView(view: TextView?) {
        breakTipsView = view
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        // The names inside with(binding) resolve to this fragment's view overrides. Setting the
        // strings again makes them load from the resources of the new configuration.
        lifecycleScope.launch {
            with(binding) {
                mainTitleView?.setText(R.string.app_update_title_from_apple)
                subTitleView?.text =
                    getString(
                        R.string.app_update_subtitle_from_apple,
                        updateViewModel.getBigSizeCount()
                    )
                installButton?.setText(R.string.install_app_and_continue)
                skipView?.setText(R.string.btn_skip_title)
            }
        }
        singleButtonWrap?.onConfigurationChanged(newConfig)
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // The skip text takes the neutral primary colour attribute so it reads as a secondary
        // action next to the install button.
        val color = COUIContextUtil.getAttrColor(requireContext(), com.oplus.sauaar.R.attr.couiColorPrimaryNeutral)
        skipView?.setTextColor(color)
        recyclerView.adapter = adapter
    }

    /**
     * Holds the extra value of each checked item, in the same order as the item list. It is empty
     * when nothing is checked.
     */
    override val selectedPackages: List<String> get() {
        val selectedList = mutableListOf<String>()
        updateViewModel.getAppItemsCopy().forEach {
            if (it.isChecked) {
                selectedList.add(it.extra)
            }
        }
        BackupLogger.debugObject(TAG, "generateDownloadAppList $selectedList")
        return selectedList
    }

    /**
     * No cache is kept, so every read calls scanAppItems again.
     */
    override val appItems: List<IAppItem> get() {
        return updateViewModel.scanAppItems(PathConstants.iosIconPath)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The button wrapper is released after the base class has finished its own teardown.
        singleButtonWrap?.release()
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.debug(TAG, "onResume() isCtaSupport() ${MarketDownloadCompat.instance().isCtaSupport()}")
    }

    companion object {
        private const val TAG = "AppUpdateIOSFragment"
    }
}
