/*
 * Shows a list of apps the user can update, lets them pick some, and starts installing them
 * through store downloads. Subclasses supply the views, adapter, view models and the skip and
 * install actions. initView connects the list to the adapter, wires the install button and skip
 * view, asks the update view model to load data, then copies its item flow into the adapter while
 * the view is started. Pressing install picks one of three branches by connectivity: Wi-Fi, mobile
 * data only, or no connection. The page then leaves, either by finishing the activity or by
 * emitting a destination id on the store view model.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.clone.stats.DcsEventUtil
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.PlatformLevelCompat
import com.oplus.backuprestore.compat.market.MarketAppDistCompat
import com.oplus.backuprestore.compat.market.MarketDownloadCompat
import com.oplus.backuprestore.R
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.adapter.bean.IAppItem
import com.oplus.foundation.activity.view.DividerView
import com.oplus.foundation.activity.view.TransferRecyclerView
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.melsaren.activity.newphone.NewPhoneDialogFactory
import com.oplus.melsaren.activity.newphone.adapter.MelsaRenAppUpdateAdapter
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenAppStoreViewModel
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenAppUpdateViewModel
import com.oplus.melsaren.connect.manager.ConnectManager2
import dialog.DialogFactory
import kotlinx.coroutines.launch

/**
 * Every DialogFactory call is forwarded to dialogHelper, so DialogUtils2 can be handed this
 * fragment as both host and factory.
 */
abstract class BaseAppUpdateFragment<BD : ViewDataBinding> : BaseStatusBarFragment<BD>(), DialogFactory {

    /**
     * Set to true on every install-button press and never cleared in this class.
     */
    var installClicked = false
    /**
     * Created only when installButton is non-null; it is told of configuration changes and
     * released in onDestroyView.
     */
    var buttonWrap: SingleButtonWrap? = null
    abstract val updateViewModel: MelsaRenAppUpdateViewModel
    abstract val storeViewModel: MelsaRenAppStoreViewModel
    abstract val recyclerView: TransferRecyclerView?
    abstract val dividerView: DividerView?
    abstract val mainTitleView: TextView?
    abstract val subTitleView: TextView?
    abstract val installButton: COUIButton?

    abstract fun skipAppUpdate()
    abstract fun startInstall()
    abstract fun bindTitleView(mainTitleView: TextView?)


    abstract val adapter: MelsaRenAppUpdateAdapter
    abstract val appItems: List<IAppItem>
    abstract val selectedPackages: List<String>
    abstract val skipView: TextView?
    private val dialogHelper: DialogFactory = NewPhoneDialogFactory

    companion object {
        const val TAG = "BaseAppUpdateFragment"
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Runs first so the adapter and its click listener are in place before loadAppList and the
        // flow collection start supplying items.
        initRecyclerView()

        installButton?.let { button ->
            buttonWrap = SingleButtonWrap(button, 0)
            button.setOnClickListener {

                installClicked = true
                BackupLogger.d(
                    TAG,
                    ConnectManager2.getInstance().let {
                        "isBtnInstallClicked ${it.isWifiConnected} ${it.isNetworkConnected()} ${it.isMobileConnected()}"
                    }
                )
                // Analytics payload of two counts as strings: with 5 listed apps and 2 selected,
                // it sends "5" and "2".
                val map = HashMap<String, String>()
                map["app_update_size"] = appItems.size.toString()
                map["select_app_update_size"] = selectedPackages.size.toString()
                DcsEventUtil.reportCommon(
                    BackupRestoreApplication.getAppContext(),
                    "phone_clone_ios_app_update_install_click",
                    map
                )
                // No Wi-Fi but mobile data asks whether to download now or later; no Wi-Fi and no
                // mobile data offers Wi-Fi settings; Wi-Fi goes straight to installing.
                if (!ConnectManager2.getInstance().isWifiConnected) {
                    if (ConnectManager2.getInstance().isMobileConnected()) {
                        showInstallDialog()
                    } else {
                        showSkipDialog()
                    }
                } else {
                    // On Wi-Fi the download is requested with no wait flag, after install starts
                    // and the navigation coroutine is launched.
                    startInstall()
                    jumpToAppSuggestPage()
                    applyStoreDownload(selectedPackages)
                }

            }
        }
        skipView?.setOnClickListener {

            skipAppUpdate()
        }
        // Loading is triggered before the observer is attached; the collector still receives the
        // items once the view reaches STARTED.
        loadAppList()
        intDataObserve()
    }


    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        buttonWrap?.onConfigurationChanged(newConfig)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        buttonWrap?.release()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the adapter's reference to the click lambda, which captures this fragment.
        adapter.clearItemClickListener()
    }

    override fun createDialog(
        activity: ComponentActivity,
        id: Int,
        positiveClick: ((DialogInterface, Int) -> Unit)?,
        negativeClick: ((DialogInterface, Int) -> Unit)?,
        dismiss: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        return dialogHelper.createDialog(
            activity,
            id,
            positiveClick,
            negativeClick,
            dismiss,
            *args
        )
    }

    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        id: Int,
        positiveClick: ((DialogInterface, Int) -> Unit)?,
        negativeClick: ((DialogInterface, Int) -> Unit)?,
        customView: View?,
        vararg args: Any
    ): COUIAlertDialogBuilder? {
        return dialogHelper.createFollowHandDialogBuilder(
            activity,
            id,
            positiveClick,
            negativeClick,
            customView,
            *args
        )
    }


    override fun bindDialog(lifecycleOwner: LifecycleOwner, dialog: AlertDialog, id: Int) {
        dialogHelper.bindDialog(lifecycleOwner, dialog, id)
    }


    open fun initRecyclerView() {
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.setScrollDividerView(dividerView)
        recyclerView?.adapter = adapter
        adapter.setItemClickListener {
            handleItemClick(it)
        }

    }

    open fun loadAppList() {
        updateViewModel.loadData()
    }

    open fun jumpToAppSuggestPage() {

        lifecycleScope.launch {
            // Any one true condition finishes the activity. Only when the platform is not high
            // level, the network is up, the device is provisioned, market distribution is
            // supported and the market app list is non-empty does the page navigate onward.
            val jumpToAppSuggestPage =
                PlatformLevelCompat.getInstance().isHighLevelPlatform() || !ConnectManager2.getInstance()
                    .isNetworkConnected() || ActivityStateChecker.isDeviceUnprovisioned(
                    BackupRestoreApplication.getAppContext()
                ) || !MarketAppDistCompat.getInstance().isSupportMarketDist() || BigSizeDataHolder.getMarketApps()
                    .isEmpty()

            BackupLogger.d(
                TAG,
                "jumpToAppSuggestPage() isHighLevelPlatform ${PlatformLevelCompat.getInstance().isHighLevelPlatform()}" +
                        "NetWorkNotConnect ${!ConnectManager2.getInstance().isNetworkConnected()}" +
                        "isInSelneZo ${ActivityStateChecker.isDeviceUnprovisioned(BackupRestoreApplication.getAppContext())}" +
                        "getMarketDistData ${BigSizeDataHolder.getMarketApps().isEmpty()}" +
                        "isNotSupportMarketDist ${!MarketAppDistCompat.getInstance().isSupportMarketDist()}"
            )
            if (jumpToAppSuggestPage) {
                activity?.finish()
            } else {
                // emit can suspend, which is why this method runs inside lifecycleScope.launch.
                storeViewModel.destinationFlow.emit(R.id.action_appUpdateIOSFragment_to_necessaryAppFragment)
            }
        }
    }

    fun jumpToWifiSettings() {
        BackupLogger.d(TAG, "jumpToPickContactsPage()")
        // The catch only logs the failure, so the user stays on this page.
        try {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            startActivity(intent)
        } catch (e: Exception) {
            BackupLogger.w(
                "ACTIVITY_EXTS",
                "startActivity action: ${Settings.ACTION_WIFI_SETTINGS}, error: ${e.message}"
            )
        }
    }

    /**
     * 观察数据变化
     */
    open fun intDataObserve() {
        BackupLogger.d(TAG, "intDataObserve()")
        lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns;
            // each emitted list replaces the adapter's contents.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                updateViewModel.appItemsFlow.collect {
                    adapter.setAppList(it)
                }
            }
        }
    }


    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        // Both colors are resolved from the current theme on every call, so they follow theme or
        // night-mode changes.
        val mainTextColorNormal =
            COUIContextUtil.getAttrColor(requireContext(), com.oplus.sauaar.R.attr.couiColorPrimaryNeutral)
        val subTextColorNormal =
            COUIContextUtil.getAttrColor(requireContext(), com.oplus.sauaar.R.attr.couiColorSecondNeutral)


        lifecycleScope.launch {
            with(binding) {
                mainTitleView?.setTextColor(mainTextColorNormal)
                subTitleView?.setTextColor(subTextColorNormal)

            }
        }
        // Rebuilding the menu runs onCreateOptionsMenu again, which re-tints the skip item; the
        // full adapter refresh rebinds rows with the new colors.
        activity?.invalidateOptionsMenu()
        adapter.notifyDataSetChanged()
    }

    open fun applyStoreDownload(downList: List<String>) {
        BackupLogger.d(TAG, "applyStoreDownload() ${MarketDownloadCompat.getInstance().getDownloadState()}")

        // Passes false as the wait flag, the immediate variant; applyStoreDownloadWait below
        // passes true for the same list.
        updateViewModel.applyStoreDownload(downList, false)
    }

    open fun applyStoreDownloadWait(downList: List<String>) {
        BackupLogger.d(TAG, "applyStoreDownloadWait() ${MarketDownloadCompat.getInstance().getDownloadState()}")

        updateViewModel.applyStoreDownload(downList, true)
    }

    override fun isSearchEnabled(): Boolean {
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_skip, menu)
        val item = menu.findItem(R.id.skip)
        // The span covers the whole title, from index 0 to its length, so the entire skip label
        // takes the primary neutral color.
        val s = SpannableString(item.title)
        s.setSpan(
            ForegroundColorSpan(
                COUIContextUtil.getAttrColor(
                    requireContext(),
                    com.oplus.sauaar.R.attr.couiColorPrimaryNeutral
                )
            ), 0, s.length, 0
        )
        item.title = s
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true only for the skip item, marking the event as handled; every other item
        // falls through as unhandled.
        return if (item.itemId == R.id.skip) {
            skipAppUpdate()
            true
        } else {
            false
        }

    }

    fun canStartUpdate(context: Context): Boolean {
        val manager = ConnectManager2.getInstance()
        // True only when both the general network check and the Wi-Fi flag are true; mobile data
        // alone gives false.
        return manager.isNetworkConnected() && manager.isWifiConnected
    }


    override fun getPageType(): Int {
        return 4
    }

    /**
     * Positive requests the immediate download and negative the waiting variant, each before
     * startInstall and navigation, unlike the Wi-Fi branch where the download request comes last.
     */
    fun showInstallDialog() {
        DialogUtils2.showDialog(
            this,
            this,
            2073,
            { _, _ ->
                applyStoreDownload(selectedPackages)
                startInstall()
                jumpToAppSuggestPage()
            },
            { _, _ ->
                applyStoreDownloadWait(selectedPackages)
                startInstall()
                jumpToAppSuggestPage()
            }
        )
    }

    /**
     * Positive only opens Wi-Fi settings and stays on this page; negative installs and navigates
     * without any download request.
     */
    fun showSkipDialog() {
        DialogUtils2.showDialog(
            this,
            this,
            2072,
            { _, _ ->
                jumpToWifiSettings()
            },
            { _, _ ->
                startInstall()
                jumpToAppSuggestPage()
            }
        )
    }

    fun handleItemClick(
        item: IAppItem
    ) {
        BackupLogger.i(TAG, "OnItemClick() ${item.title} ${item.isChecked}")
        // The adapter is not touched here, so any visible change depends on the view model
        // emitting on appItemsFlow.
        updateViewModel.updateAppItemState(item)
    }

}
