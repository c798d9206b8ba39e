/*
 * Supplies the Android app update screen by filling in the hooks of BaseAppUpdateFragment with
 * views from its data binding, two view models and an adapter. The store view model is shared with
 * the hosting activity, while the update view model is scoped to this fragment. initView lets the
 * base class set up first, then sets the title texts and wraps the install button; onDestroy
 * releases that wrap.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.button.SingleButtonWrap
import com.oplus.backuprestore.R
import com.oplus.backuprestore.databinding.FragmentAndroidAppUpdateBinding
import com.oplus.foundation.activity.adapter.bean.IAppItem
import com.oplus.foundation.activity.view.DividerView
import com.oplus.foundation.activity.view.TransferRecyclerView
import com.oplus.melsaren.activity.newphone.adapter.MelsaRenAppUpdateAdapter
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenAppStoreViewModel
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenAppUpdateViewModel

class AppUpdateAndroidFragment : BaseAppUpdateFragment<FragmentAndroidAppUpdateBinding>() {
    companion object {
        const val TAG = "AppUpdateAndroidFragment"

        @JvmStatic
        private fun createAdapter(fragment: AppUpdateAndroidFragment): MelsaRenAppUpdateAdapter {
            return MelsaRenAppUpdateAdapter(
                fragment.context,
                fragment.updateViewModel.getAppItemsCopy()
            )
        }
    }

    override val storeViewModel by activityViewModels<MelsaRenAppStoreViewModel>()
    /**
     * The lazy delegate defers adapter creation until first access, after the fragment has a
     * context.
     */
    override val adapter by lazy { createAdapter(this) }
    override val updateViewModel by viewModels<MelsaRenAppUpdateViewModel>()
    override val installButton: COUIButton
        get() = binding.btnInstallApp

    override val dividerView: DividerView
        get() = binding.topDivider

    override val mainTitleView: TextView
        get() = binding.headGroupMainTitle

    override val recyclerView: TransferRecyclerView
        get() = binding.recyclerViewIconMultiChoice

    override val layoutId: Int
        get() = R.layout.fragment_android_app_update
    override val subTitleView: TextView?
        get() = binding.transferBreakTips

    // The skip button lives in the hosting activity, not in this fragment's layout
    override val skipView: TextView?
        get() = activity?.findViewById(R.id.tv_skip_step)

    override fun skipAppUpdate() {

    }

    private var tipsView: TextView? = null
    override fun bindTitleView(y: TextView?) {
        tipsView = y
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        binding.apply {
            // Inside apply, these names still resolve to the fragment's overridden getters, which
            // read from the binding.
            mainTitleView?.text = getString(R.string.app_update_title)
            subTitleView?.text = getString(R.string.android_app_update_tips)
        }
        // Releases any wrap from an earlier initView before replacing it, so the old one is not
        // left holding the button.
        buttonWrap?.release()
        buttonWrap = SingleButtonWrap(
            (binding as FragmentAndroidAppUpdateBinding).btnInstallApp,
            6
        )
    }

    /**
     * The unchecked cast trusts loadUserApps to return IAppItem elements.
     */
    fun loadAppItems(): List<IAppItem> = updateViewModel.loadUserApps(requireContext()) as List<IAppItem>
    override val selectedPackages: List<String>
        get() = mutableListOf()

    /**
     * The getter calls loadAppItems on every read, so each access reloads the user apps.
     */
    override val appItems: List<IAppItem>
        get() = loadAppItems()

    override fun startInstall() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the wrap built in initView; the null-safe call covers a destroy before initView
        // ran.
        buttonWrap?.release()
    }

}
