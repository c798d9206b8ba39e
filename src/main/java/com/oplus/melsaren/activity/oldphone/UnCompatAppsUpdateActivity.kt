/*
 * Hosts a Navigation graph whose page changes are driven by the view model. On create, the
 * activity inflates its layout and sets up a NavController with a custom NoStacksNavigator that it
 * also hands to the view model. It then collects the view model's progressFlow of destination ids
 * while started and navigates to each positive id. After each navigation it emits an invalid id
 * back into the same flow. Two string lists from the intent extras are passed once to the view
 * model's parseList.
 */
package com.oplus.melsaren.activity.oldphone

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.foundation.activity.navigator.NoStacksNavigator
import com.oplus.foundation.utils.navigateSafely
import com.oplus.foundation.utils.navigateWithAnim
import com.oplus.melsaren.activity.oldphone.viewmodel.UnCompatAppsUpdateViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * 旧机不兼容应用更新activity
 */
class UnCompatAppsUpdateActivity : BaseStatusBarActivity() {
    companion object {
        // log tag
        const val TAG = "UnCompatAppsUpdateActivity"

        // 不兼容应用列表的传递参数
        const val EXTRA_UNCOMPAT_LIST = "extra_uncompat_list"

        // 隐藏应用列表的传递参数
        const val EXTRA_HIDE_APPS_LIST = "extra_hide_apps_list"
    }

    /**
     * Activity-scoped view model obtained from viewModels and kept across configuration changes.
     * It is both the source of destination ids and the holder of the navigator.
     */
    private val viewModel by viewModels<UnCompatAppsUpdateViewModel>()
    /**
     * Null when the layout's container is not a NavHostFragment. Every navigation call then goes
     * through ?. and does nothing.
     */
    private var navController: NavController? = null
    private val navGraphId = R.navigation.uncompat_apps_navi_graph

    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        // The layout must be set first, because setupNavController looks up the NavHostFragment in
        // it by id.
        setContentView(R.layout.uncompat_apps_update_activity_layout)

        // navigation的初始化
        navController = setupNavController()

        // 监听导航目标页面id的变化
        observeIntData()

        // 解析当前activity通过intent传递过来的数据
        initFromIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.d(TAG, "onResume")
    }

    private fun observeIntData() {
        BackupLogger.d(TAG, "intDataObserve")
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and restarts after each
            // stop and start, so no navigation is attempted while stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // distinctUntilChanged drops an id equal to the previous one, which is why an
                // invalid id is emitted after each navigation. For example, a request for A, then
                // the reset, then A again is three distinct values, so the second A still
                // navigates. The reset value comes back through here and is skipped unless it is
                // positive.
                viewModel.progressFlow.distinctUntilChanged().collect {
                    BackupLogger.d(TAG, "intDataObserve, naviDestinationId:$it")
                    if (it > 0) {
                        // findNode also yields null when navController or its graph is null, and
                        // in that case the ?. call below does nothing.
                        val arg = navController?.graph?.findNode(it)
                        // When the id is not a node of the graph, navigateSafely handles it instead
                        // of the graph-based calls below.
                        if (arg == null) {
                            navController?.navigateSafely(it)
                        } else {
                            when (it) {
                                // The main fragment is reached without transition animations;
                                // every other graph node uses tran_in and tran_out.
                                R.id.id_UnCompatAppsMainFragment -> {
                                    // 目标为首页时直接跳转
                                    navController?.navigate(it)
                                }
                                else -> {
                                    navController?.navigateWithAnim(
                                        it, R.anim.tran_in, R.anim.tran_out
                                    )
                                }
                            }
                        }
                        // 导航完成后重置为无效id
                        viewModel.progressFlow.emit(getInvalidIntId())
                    }
                }
            }
        }
    }

    /**
     * 初始化导航控制器并设置导航的graph
     * */
    @SuppressLint("RestrictedApi")
    private fun setupNavController(): NavController? {
        val navigationFragment =
            supportFragmentManager.findFragmentById(R.id.uncompat_activity_fragment)
        if (navigationFragment is NavHostFragment) {
            val navController = navigationFragment.navController
            val childFragmentManager = navigationFragment.childFragmentManager
            // The custom navigator uses the host's child fragment manager and the same container
            // id, so the fragments it shows are placed inside the NavHostFragment.
            NoStacksNavigator(
                this, childFragmentManager, R.id.uncompat_activity_fragment
            ).also {
                // 将navigator的实例传递给ViewModel
                viewModel.navigator = it
                // 将自定义的Navigator添加到Navigator的容器中
                navController.navigatorProvider.addNavigator(
                    "no_stack_fragment", it
                )
            }
            // The navigator is registered under no_stack_fragment before setGraph, because a graph
            // destination of that type can only be created once its navigator is in the provider.
            navController.setGraph(navGraphId)
            return navController
        }
        // Returned when the container is missing or is not a NavHostFragment. In that case the
        // view model also gets no navigator.
        return null
    }

    private fun initFromIntent() {
        val uncompatList = IntentUtils.getStringArrayListExtra(intent, EXTRA_UNCOMPAT_LIST)
        val hideAppsList = IntentUtils.getStringArrayListExtra(intent, EXTRA_HIDE_APPS_LIST)
        // toList copies the extras into read-only lists, and a missing extra reaches parseList as
        // null.
        viewModel.parseList(uncompatList?.toList(), hideAppsList?.toList())
    }
}
