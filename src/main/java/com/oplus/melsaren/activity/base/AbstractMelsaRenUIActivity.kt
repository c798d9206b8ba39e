/*
 * Hosts a phone-clone flow in one navigation host and decides at creation whether to build that UI
 * or hand off to MelsaRenMainActivity. onCreate checks the launch extras and, on recreation, the
 * last recorded destination; only then does it set the layout, wire the NavController with a
 * no-stack navigator and start observing navigation requests. Navigation requests arrive as
 * destination ids through the shared progress view model's flow or through jumpToAppointFragment.
 * Each request records the id in the view model so a later recreation can judge where the flow
 * stopped. Dialog creation is delegated to MelsaRenDialogFactory.
 */
package com.oplus.melsaren.activity.base

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.chain.RestNotificationHelper
import app.manager.PrepareDataHandlerManager
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.navigator.NoStacksNavigator
import com.oplus.foundation.activity.viewmodel.AbstractProgressSharedViewModel
import com.oplus.foundation.app.keepalive.AppKeepAliveManager
import com.oplus.foundation.utils.navigateSafely
import com.oplus.melsaren.MelsaRenMainActivity
import com.oplus.melsaren.activity.newphone.MelsaRenDialogFactory
import com.oplus.melsaren.activity.newphone.fragment.PrepareRestoreFragment
import com.oplus.melsaren.activity.oldphone.fragment.MelsaRenConnectingFragment
import dialog.DialogFactory
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Subclasses supply the view model, the layout and the navigation graph, and the layout must
 * contain nav_host_fragment_container for navigation to be set up.
 */
abstract class AbstractMelsaRenUIActivity : BaseStatusBarActivity(), DialogFactory {
    companion object {
        const val TAG = "AbstractMelsaRenUIActivity"

        /**
         * Boolean intent extra that onCreate reads and onNewIntent resets to false on each new
         * intent.
         */
        var KEY_LAUNCH_SELF = "key_launch_self"
    }

    /**
     * Shared state for this activity: onCreate reads navigator and naviDestinationId,
     * setupNavController sets navigator, the collector reads destinationFlow, and
     * dispatchTouchEvent writes destinationLiveData.
     */
    abstract val progressViewModel: AbstractProgressSharedViewModel

    /**
     * Stays null until setupNavController finds a NavHostFragment, and each navigate call uses a
     * safe call, so requests before then or without a host do nothing.
     */
    private var navController: NavController? = null

    abstract val layoutResId: Int

    private val dialogHelper: MelsaRenDialogFactory = MelsaRenDialogFactory

    /**
     * Compared with phone_clone_old_navi_graph in onCreate and with phone_clone_new_navi_graph
     * when choosing a start destination.
     */
    abstract val navGraphResId: Int

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(
            TAG,
            ("onCreate, savedInstanceState:" + savedInstanceState?.hashCode() + " ,UIFilterManager:" + RestNotificationHelper.isInitialized())
        )

        // Only a first creation with this extra set is finished here, and a recreated activity
        // keeps running.
        if (intent.getBooleanExtra(KEY_LAUNCH_SELF, false) && savedInstanceState == null) {
            BackupLogger.w(TAG, "onCreate, KEY_LAUNCH_SELF , finish")
            finish()
        }
        // A fresh launch from the notification clears this task and, only when
        // RestNotificationHelper was not yet initialized, initializes it and starts
        // MelsaRenMainActivity in a new, cleared task. No layout or navigation is set up on this
        // path.
        if (intent.getBooleanExtra(
                "start_from_notification",
                false
            ) && savedInstanceState == null
        ) {
            // Failures of startActivity are caught and logged inside, so this outer block only
            // reports errors from finishAffinity or the helper calls.
            runCatching {
                finishAffinity()
                BackupLogger.w(TAG, "onCreate, KEY_START_FROM_NOTIFICATION , finish")
                if (!RestNotificationHelper.isInitialized()) {
                    RestNotificationHelper.initialize()
                    val intent = Intent(this, MelsaRenMainActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    ).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        BackupLogger.w("ACTIVITY_EXTS", "startActivity intent :$intent")
                    }
                }
            }.exceptionOrNull()?.let {
                BackupLogger.e(TAG, "onCreate KEY_START_FROM_NOTIFICATION start Activity error $it")
            }
            // Returning here skips setContentView, so this instance never gets a NavController.
            return
        } else {
            // Recreation checks run only when the view model holds no navigator yet, that is,
            // before setupNavController has run for this view model instance.
            if (savedInstanceState != null && progressViewModel.navigator == null
            ) {
                // 存储的UUID与当前不一致时重启主界面
                val isLaunch = AppKeepAliveManager.readStoredUuid() ==
                        AppKeepAliveManager.getOrCreateUuid()
                if (!isLaunch) {
                    BackupLogger.d(TAG, "onCreate  restart MelsaRenMainActivity")
                    restartMelsaRenMain()
                    return
                } else {
                    // naviId is the last id recorded by the flow collector or by
                    // jumpToAppointFragment.
                    val naviId = progressViewModel.naviDestinationId
                    // A recreation after any of the three QR-code-to-prepare-restore actions
                    // always restarts the main screen.
                    if (naviId == R.id.action_CommonQRCodeFragment_to_prepareRestoreFragment ||
                        naviId == R.id.action_ExportAndroidQRCodeFragment_to_prepareRestoreFragment ||
                        naviId == R.id.action_ExportIOSQRCodeFragment_to_prepareRestoreFragment
                    ) {
                        BackupLogger.d(
                            TAG,
                            "onCreate  restart MelsaRenMainActivity from prepareRestoreFragment"
                        )
                        restartMelsaRenMain()
                        return
                    } else if (naviId == R.id.action_prepareRestoreFragment_to_receiveDataProgressFragment || naviId == R.id.action_prepareDataFragment_to_sendProgressFragment) {
                        if (!RestNotificationHelper.isInitialized()) {
                            BackupLogger.d(
                                TAG,
                                "onCreate  restart MelsaRenMainActivity from receiveDataProgressFragment or sendProgressFragment"
                            )
                            restartMelsaRenMain()
                            return
                        }
                    } else if (naviId == R.id.action_connectingFragment_to_prepareDataFragment) {
                        if (!PrepareDataHandlerManager.isProgressRunning()) {
                            BackupLogger.d(
                                TAG,
                                "onCreate  restart MelsaRenMainActivity from MelsaRenPrepareDataFragment"
                            )
                            restartMelsaRenMain()
                            return
                        }
                    } else {
                        BackupLogger.d(
                            TAG,
                            "onCreate restart MelsaRenMainActivity from default Fragment"
                        )
                        // For any other id, only the old-phone graph restarts, and other graphs
                        // fall through and are rebuilt.
                        if (navGraphResId == R.navigation.phone_clone_old_navi_graph) {
                            restartMelsaRenMain()
                            return
                        }
                    }
                }
            }
            // Reached on a fresh launch without the notification extra, or on a recreation that
            // none of the checks above sent to restart.
            setContentView(layoutResId)
            navController = setupNavController()
            observeIntData()
        }
    }


    private fun setupNavController(): NavController? {
        val navController: NavController?
        val navHostFragment = supportFragmentManager.findFragmentById(
            R.id.nav_host_fragment_container
        ) as? NavHostFragment
        if (navHostFragment != null) {
            navController = navHostFragment.navController
            // The navigator is added to the provider before any setGraph call, because graph
            // inflation looks navigators up by name and a graph using "no_stack_fragment" could
            // not be built without it.
            val navigator = NoStacksNavigator(
                this,
                navHostFragment.childFragmentManager,
                R.id.nav_host_fragment_container
            )
            progressViewModel.navigator = navigator
            navController
                .navigatorProvider
                .addNavigator("no_stack_fragment", navigator)
            // The default of 2 selects the graph's own start destination. For example, the
            // new-phone graph with type 1 or 0 on a non-debuggable device starts at
            // OtherAndroidQRCodeFragment. On a debuggable device type 1 starts at
            // ExportAndroidQRCodeFragment, type 0 at ExportIOSQRCodeFragment, and type 2 at the
            // graph's default.
            val oldPhoneType = IntentUtils.getIntExtra(intent, "old_phone_type", 2)
            if (navGraphResId == R.navigation.phone_clone_new_navi_graph && oldPhoneType != 2 && !DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
                val graph =
                    navHostFragment
                        .navController
                        .navInflater
                        .inflate(navGraphResId)
                graph.setStartDestination(R.id.OtherAndroidQRCodeFragment)
                navHostFragment.navController.setGraph(graph)
            } else if (DeviceUtilCompat.getInstance().isDeviceDebuggable() && oldPhoneType == 1) {
                val graph =
                    navHostFragment
                        .navController
                        .navInflater
                        .inflate(navGraphResId)
                graph.setStartDestination(R.id.ExportAndroidQRCodeFragment)
                navHostFragment.navController.setGraph(graph)
            } else if (DeviceUtilCompat.getInstance().isDeviceDebuggable() && oldPhoneType == 0) {
                val graph =
                    navHostFragment
                        .navController
                        .navInflater
                        .inflate(navGraphResId)
                graph.setStartDestination(R.id.ExportIOSQRCodeFragment)
                navHostFragment.navController.setGraph(graph)
            } else {
                navController.setGraph(navGraphResId)
            }
            return navController
        }
        // Null when the container holds no NavHostFragment, leaving navigation inert.
        return null
    }


    /**
     * Collects only while the activity is at least STARTED, so requests made while it is stopped
     * wait until it starts again.
     */
    private fun observeIntData() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                progressViewModel.destinationFlow.distinctUntilChanged()
                    .collect { naviDestinationId ->
                        BackupLogger.d(
                            TAG,
                            "intDataObserve, naviDestinationId:$naviDestinationId"
                        )
                        // Ids of zero or below are ignored. After navigating, the invalid id is
                        // emitted so that a later request for the same id differs from the last
                        // value and distinctUntilChanged lets it through.
                        if (naviDestinationId > 0) {
                            navController?.navigateSafely(naviDestinationId)
                            // Stored so that onCreate can decide after a recreation whether to
                            // rebuild or restart.
                            progressViewModel.naviDestinationId = naviDestinationId
                            progressViewModel.destinationFlow.emit(getInvalidIntId())
                        }
                    }
            }
        }
    }

    /**
     * Performs the same navigate, record and reset steps as the collector, but directly, without
     * the positive-id check or the STARTED gate.
     */
    fun jumpToAppointFragment(resId: Int) {
        lifecycleScope.launch {
            navController?.navigateSafely(resId)
            progressViewModel.naviDestinationId = resId
            progressViewModel.destinationFlow.emit(getInvalidIntId())
        }
    }

    /**
     * Resets the application state only when the app context is a BackupRestoreApplication. It
     * then brings MelsaRenMainActivity to the top of a new or cleared task and finishes this
     * activity.
     */
    fun restartMelsaRenMain() {
        // The reset runs only for a BackupRestoreApplication context, and the restart below
        // happens in either case.
        val application = BackupRestoreApplication.getAppContext()
        val mApplication: BackupRestoreApplication?
        if (application is BackupRestoreApplication) {
            mApplication = application
            mApplication.resetAppState()
        } else {
            mApplication = null
        }
        startActivity(
            Intent(
                this,
                MelsaRenMainActivity::class.java
            )
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        // Finishing removes this instance so it is not left behind the restarted main screen.
        finish()
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy $this");
    }


    @CallSuper
    override fun onNewIntent(intent: Intent?) {
        BackupLogger.d(TAG, "onNewIntent")
        // Resetting the extra before setIntent means later reads of intent see false for
        // KEY_LAUNCH_SELF.
        intent?.putExtra(KEY_LAUNCH_SELF, false)
        setIntent(intent)
        super.onNewIntent(intent)
        // Only "update_apk" intents are forwarded, and only to MelsaRenConnectingFragment or
        // PrepareRestoreFragment that are also BaseStatusBarFragment instances. Other fragments
        // never receive them.
        if (intent?.action == "update_apk") {
            val navHostFragment = supportFragmentManager.findFragmentById(
                R.id.nav_host_fragment_container
            ) as? NavHostFragment
            navHostFragment?.childFragmentManager?.fragments?.forEach {
                if (it is MelsaRenConnectingFragment || it is PrepareRestoreFragment) {
                    (it as? BaseStatusBarFragment<*>)?.handleNewIntent(intent)
                }
            }
        }
    }

    @CallSuper
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        BackupLogger.d(
            TAG,
            "onRestoreInstanceState, savedInstanceState:" + savedInstanceState.hashCode()
        )
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        BackupLogger.d(TAG, "onSaveInstanceState, outState:" + outState.hashCode())
    }

    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        dialogId: Int,
        positive: ((DialogInterface, Int) -> Unit)?,
        negative: ((DialogInterface, Int) -> Unit)?,
        neutral: View?,
        vararg args: Any
    ): COUIAlertDialogBuilder? {
        // Delegates unchanged to MelsaRenDialogFactory, passing the vararg arguments through with
        // the spread operator.
        return dialogHelper.createFollowHandDialogBuilder(activity, dialogId, positive, negative, neutral, *args)
    }

    override fun createDialog(
        activity: ComponentActivity,
        dialogId: Int,
        positive: ((DialogInterface, Int) -> Unit)?,
        negative: ((DialogInterface, Int) -> Unit)?,
        neutral: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        // Delegates unchanged to MelsaRenDialogFactory, with the same argument pass-through as the
        // builder method.
        return dialogHelper.createDialog(activity, dialogId, positive, negative, neutral, *args)
    }

    override fun bindDialog(owner: LifecycleOwner, dialog: AlertDialog, dialogId: Int) {
        // Binding is handed to MelsaRenDialogFactory with the given lifecycle owner.
        dialogHelper.bindDialog(owner, dialog, dialogId)
    }

    open override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch event's action code is published before normal dispatch. Setting
        // LiveData.value requires the main thread, which holds here because touch dispatch runs on
        // it.
        progressViewModel.destinationLiveData.value = ev.action
        return super.dispatchTouchEvent(ev)
    }
}
