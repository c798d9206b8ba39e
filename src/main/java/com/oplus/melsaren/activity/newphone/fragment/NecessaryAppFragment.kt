/*
 * Shows a list of recommended apps on the new phone, lets the user choose which to download from
 * the store, and then closes the host activity with a result. initView passes the view model's
 * necessaryApps to the adapter and wires the install button and the adapter's two row callbacks.
 * Those callbacks open a privacy policy link or the permission screen. The install button picks
 * its path from connectivity. Every install path and the skip menu item end in finishWithResult.
 * buttonWrap is created in initView, receives configuration changes, and is released in
 * onDestroyView.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clone.stats.DcsEventUtil
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.snackbar.COUISnackBar
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.FragmentNecessaryAppBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.melsaren.activity.newphone.MarketDistAppPermissionActivity
import com.oplus.melsaren.activity.newphone.NewPhoneDialogFactory
import com.oplus.melsaren.activity.newphone.adapter.NecessaryAppAdapter
import com.oplus.melsaren.activity.newphone.viewmodel.NecessaryAppViewModel
import com.oplus.melsaren.connect.manager.ConnectManager2
import dialog.DialogFactory
import java.util.HashMap

/**
 * Because the class implements DialogFactory through NewPhoneDialogFactory, the fragment itself
 * can be passed twice to DialogUtils2.showDialog in showInstallDialog.
 */
internal class NecessaryAppFragment :
    BaseStatusBarFragment<FragmentNecessaryAppBinding>(),
    DialogFactory by NewPhoneDialogFactory {

    companion object {
        const val TAG = "NecessaryAppFragment"
        const val SNACK_BAR_DURATION = 3000
    }

    private val viewModel: NecessaryAppViewModel by viewModels()

    /**
     * Created lazily on first use in initView. The same instance is later read by the click
     * handlers, installSelectedApps and applyStatusBarStyle, so they all share one selection
     * state.
     */
    private val adapter by lazy { createAdapter() }

    /**
     * Stays null until initView runs, which is why the release and configuration calls use safe
     * calls.
     */
    private var buttonWrap: SingleButtonWrap? = null

    override fun getPageType(): Int = 1

    override val layoutId: Int get() = R.layout.fragment_necessary_app

    override fun isHomeAsUpEnabled(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        DcsEventUtil.reportCommonEvent(BackupRestoreApplication.getAppContext(), "phone_clone_necessary_app_expose")
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@NecessaryAppFragment.adapter
        }

        // The list is read once here. The scroll listener below compares against this captured
        // list's size.
        val items = viewModel.necessaryApps
        adapter.setItems(items)

        // The listener removes itself on its first callback, so the divider is set only once. For
        // example, with 5 items and a last fully visible position of 4, the divider is hidden,
        // while position 3 shows it. With no fully visible row, the position is -1, which hides
        // the divider only when the list is empty.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                recyclerView.removeOnScrollListener(this)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val lastPosition = manager.findLastCompletelyVisibleItemPosition()

                binding.bottomDivider.visibility =
                    if (lastPosition == items.size - 1) View.INVISIBLE else View.VISIBLE

                BackupLogger.d(TAG, "lastPosition=$lastPosition items.size=${items.size}")
            }
        })

        buttonWrap = SingleButtonWrap(binding.btnInstall, 0)
        binding.btnInstall.setOnClickListener {
            // Both counts are sent as strings: the total offered and the number currently selected
            // in the adapter.
            val params = HashMap<String, String>().apply {
                put("app_download_size", viewModel.necessaryApps.size.toString())
                put("select_app_download_size", adapter.getSelectedPackageNames().size.toString())
            }
            DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "phone_clone_necessary_app_install_click", params)

            val connectManager = ConnectManager2.getInstance()
            // No network at all: show tip; only mobile network: ask first; otherwise install directly
            when {
                !connectManager.isWifiConnected && !connectManager.isMobileConnected() -> {
                    showNoNetworkTip()
                }

                !connectManager.isWifiConnected && connectManager.isMobileConnected() -> {
                    showInstallDialog()
                }

                else -> {
                    // The download request is made before finishing, while the adapter's selection
                    // is still available.
                    installSelectedApps()
                    finishWithResult()
                }
            }
        }

        // The row's privacyPolicy string is opened as a VIEW URI. If no activity can handle it,
        // the exception is caught and logged instead of crashing the page.
        adapter.primaryClickListener = {
            BackupLogger.d(TAG, "Privacy Policy Click, $it")
            try {
                startActivity(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(it.privacyPolicy)
                })
            } catch (error: Exception) {
                BackupLogger.w("ACTIVITY_EXTS", "startActivity action: ${Intent.ACTION_VIEW}, error: ${error.message}")
            }
        }

        // Both permission strings of the clicked row are forwarded as extras. If the fragment has
        // no context, nothing is launched.
        adapter.secondaryClickListener = {
            BackupLogger.d(TAG, "Permission Click, $it")
            val extras = Bundle().apply {
                putString("extra_normal_permission", it.permission)
                putString("extra_sensitive_permission", it.sensitivePermission)
            }
            try {
                context?.let { context ->
                    startActivity(
                        Intent(context, MarketDistAppPermissionActivity::class.java).apply {
                            putExtras(extras)
                        })
                }
            } catch (error: Exception) {
                BackupLogger.w(
                    "ACTIVITY_EXTS",
                    "startActivity Target :${MarketDistAppPermissionActivity::class.java}, error: ${error.message}"
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        buttonWrap?.release()
    }

    private fun showInstallDialog() {
        // Dialog 2073 has two button callbacks. The first installs with sensitive installs
        // disallowed (the default false), and the second passes true. Both callbacks then finish
        // the activity.
        DialogUtils2.showDialog(
            this,
            this,
            2073,
            { _, _ ->
                installSelectedApps()
                finishWithResult()
            },
            { _, _ ->
                installSelectedApps(true)
                finishWithResult()
            }
        )
    }

    private fun showNoNetworkTip() {
        // Returns early when the fragment is detached, because getString and resources below
        // require an attached context.
        if (context == null) {
            return
        }
        val snackBar = COUISnackBar.make(
            binding.root,
            getString(R.string.no_network_tip),
            SNACK_BAR_DURATION,
            resources.getDimensionPixelSize(R.dimen.snake_bar_margin_bottom)
        )
        snackBar.setOnAction(getString(R.string.system_setting)) {
            try {
                startActivity(Intent("android.settings.WIFI_SETTINGS").apply {
                    // The settings screen is started with NEW_TASK so it opens in its own task.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            } catch (error: Exception) {
                BackupLogger.w("ACTIVITY_EXTS", "startActivity action: android.settings.WIFI_SETTINGS, error: ${error.message}")
            }
        }
        snackBar.show()
    }

    private fun finishWithResult() {
        val intent = Intent()
        val extras = Bundle().apply {
            putBoolean("necessary_app_entry", true)
            putBoolean("should_go_to_complete_page", true)
        }
        intent.putExtras(extras)
        activity?.let {
            // Result code 100 carries both flags as true. If the fragment has no activity, no
            // result is set and nothing finishes.
            it.setResult(100, intent)
            it.finish()
        }
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        buttonWrap?.onConfigurationChanged(newConfig)
    }

    override fun isNeedHideStatusBar() = false
    /**
     * Reloads the title, subtitle and button text from resources so they follow a language change.
     */
    override fun switchLanguage() {
        super.switchLanguage()
        with(binding) {
            title.setText(R.string.primary_app_page_title)
            subtitle.setText(R.string.primary_app_bar_subtitle)
            btnInstall.setText(R.string.install_app_and_continue)
        }
    }

    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        // Colours come from theme attributes. invalidateOptionsMenu makes onCreateOptionsMenu run
        // again and re-tint the skip item. notifyDataSetChanged rebinds every row with the current
        // style.
        context?.let { context ->
            // TitleBar
            val primaryTextColor = COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorPrimaryNeutral)
            val secondaryTextColor = COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorSecondNeutral)
            with(binding) {
                title.setTextColor(primaryTextColor)
                subtitle.setTextColor(secondaryTextColor)
            }
            activity?.invalidateOptionsMenu()
            adapter.notifyDataSetChanged()
        }
    }

    private fun createAdapter() = NecessaryAppAdapter()
    /**
     * Whatever the adapter reports as selected is passed on unchanged, including an empty list
     * when nothing is selected.
     */
    private fun installSelectedApps(isAllowInstallSensitive: Boolean = false) {
        val packageNames = adapter.getSelectedPackageNames()
        viewModel.applyStoreDownload(packageNames, isAllowInstallSensitive)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the skip item is handled and returns true. Any other item returns false and is left
        // to other handlers.
        when (item.itemId) {
            R.id.skip -> {
                BackupLogger.d(TAG, "skip")
                val params = HashMap<String, String>().apply {
                    put("app_download_size", viewModel.necessaryApps.size.toString())
                    // Skipping always reports zero selected, whatever is checked in the adapter.
                    put("select_app_download_size", "0")
                }
                DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "phone_clone_necessary_app_skip", params)
                finishWithResult()
                return true
            }
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_skip, menu)
        menu.findItem(R.id.skip).run {
            // The menu title is wrapped in a SpannableString whose colour span covers its whole
            // length, using the same primary neutral colour as the page title.
            val styledString = SpannableString(title).apply {
                val primaryTextColor =
                    COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorPrimaryNeutral)
                setSpan(ForegroundColorSpan(primaryTextColor), 0, length, 0)
            }
            title = styledString
        }
    }

}
