/*
 * Shows, tracks and dismisses dialogs by integer ID for an Activity or a Fragment. The static
 * show, showBuilder, dismiss and isShowing route each owner to one DialogManager held in a weak
 * map: an Activity is used directly, and a Fragment is looked up by its viewLifecycleOwner. Each
 * manager caches its dialogs by ID and observes its owner's lifecycle. When the owner is
 * destroyed, it dismisses the dialogs that are showing and clears its cache. Registered builders
 * sit in one static map shared by all managers. For an embedded activity, dialogs are limited to a
 * preferred width of 700.
 */
package com.oplus.backuprestore.common.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.window.embedding.SplitController
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.oplus.backuprestore.common.extension.isFinishingOrDestroyed
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.support.appcompat.R
import java.util.WeakHashMap

/**
 * The constructor is private, so instances come only from getOrCreate. That keeps one manager per
 * owner.
 */
class DialogManager private constructor(
    private val activity: ComponentActivity, private val owner: LifecycleOwner
) : LifecycleObserver, DefaultLifecycleObserver {
    companion object {
        private const val TAG = "DialogManager"

        private const val PREFER_WIDTH: Int = 700
        /**
         * The keys are weak, so an owner that is garbage-collected drops its entry. onDestroy also
         * removes the entry explicitly.
         */
        private val sDialogManagerMap = WeakHashMap<LifecycleOwner, DialogManager>()
        /**
         * This map is keyed only by dialog ID and shared by every manager. The same ID used under
         * two owners therefore refers to a single builder entry.
         */
        private val sDialogBuilderMap = HashMap<Int, COUIAlertDialogBuilder>()

        /**
         * 获取或者新建DialogManager对象
         * @param activity Dialog的主Activity
         * @param owner 生命周期关联者，通常传递Activity或Fragment
         * @return DialogManager
         */
        @VisibleForTesting
        fun getOrCreate(activity: ComponentActivity, owner: LifecycleOwner): DialogManager {
            // An existing manager for the owner is returned unchanged, and the activity argument
            // is ignored in that case.
            return sDialogManagerMap.getOrPut(owner) {
                DialogManager(activity, owner)
            }
        }

        /**
         * 注册AlerDialog.Builder对象
         * @param dialogID 在dialogs中的key
         * @param builder 于dialogID对应的AlerDialog.Builder对象
         */
        fun registerBuilder(dialogID: Int, builder: COUIAlertDialogBuilder) {
            // A later registration for the same ID replaces the earlier builder. showDialog calls
            // updateViewAfterShown on it, and dismissDialog or forceRecreate removes it.
            sDialogBuilderMap[dialogID] = builder
        }

        /**
         * 判断Activity是否在分屏模式
         */
        @JvmStatic
        fun isActivityEmbedded(context: Context?): Boolean {
            // A null context or a non-Activity context counts as not embedded.
            if (context !is Activity) {
                return false
            }
            // SplitController.isActivityEmbedded appeared after androidx.window 1.0.0 (the pinned
            // version); it is looked up at run time so either library version works, and a library
            // without it means no activity embedding.
            return try {
                val controller = SplitController.getInstance()
                // A null result or a non-Boolean result also gives false.
                controller.javaClass.getMethod("isActivityEmbedded", Activity::class.java)
                    .invoke(controller, context) as? Boolean ?: false
            } catch (e: Exception) {
                false
            }
        }


        /**
         * 展示Dialog
         *
         * 注意：该函数中provider未传入view
         * @param owner Dialog生命使用的LifecycleOwner,通常是AppCompatActivity,也有可能是Fragment
         * @param dialogID dialog标识,于dismiss(owner,dialogID)配对使用
         * @param forceRecreate 是否每次都强制重新创建实例
         * @param provider Dialog提供器
         */
        fun <T : Dialog?> show(
            owner: LifecycleOwner,
            dialogID: Int,
            forceRecreate: Boolean = true,
            provider: (ComponentActivity) -> T
        ): Boolean {
            // For an Activity, the same object serves as host activity and lifecycle owner. For a
            // Fragment, the host activity shows the dialog, but the fragment's view lifecycle owns
            // it. A detached fragment with no activity returns false.
            return if (owner is ComponentActivity) {
                BackupLogger.d(
                    TAG,
                    "show dialogID: $dialogID ComponentActivity: $owner"
                )
                getOrCreate(owner, owner).showDialog(dialogID, provider, forceRecreate)
            } else if (owner is Fragment) {
                owner.activity?.let { activity ->
                    BackupLogger.d(
                        TAG,
                        "show dialogID: $dialogID Fragment: $owner"
                    )
                    getOrCreate(activity, owner.viewLifecycleOwner).showDialog(
                        dialogID,
                        provider,
                        forceRecreate
                    )
                } ?: false
            } else {
                BackupLogger.d(
                    TAG,
                    "show dialogID: $dialogID owner: $owner not support"
                )
                false
            }
        }

        /**
         * 展示New AlertDialog
         *
         * 创建Dialog例如AlertDialog时，形参可以传递**AlertDialog.Builder对象**，由provider提供builder
         * @param owner Dialog生命使用的LifecycleOwner,通常是AppCompatActivity,也有可能是Fragment
         * @param dialogID dialog标识,于dismiss(owner,dialogID)配对使用
         * @param forceRecreate 是否每次都强制重新创建实例
         * @param provider Dialog提供器
         */
        fun <T : COUIAlertDialogBuilder?> showBuilder(
            owner: LifecycleOwner,
            dialogID: Int,
            forceRecreate: Boolean = true,
            view: View?,
            provider: (ComponentActivity) -> T
        ): Boolean {
            // This uses the same routing as show, but the dialog comes from the builder's
            // create(view).
            return if (owner is ComponentActivity) {
                BackupLogger.d(
                    TAG,
                    "show dialogID: $dialogID ComponentActivity: $owner"
                )
                getOrCreate(owner, owner).showBuilderDialog(
                    dialogID,
                    provider,
                    forceRecreate,
                    view
                )
            } else if (owner is Fragment) {
                owner.activity?.let { activity ->
                    BackupLogger.d(
                        TAG,
                        "show dialogID: $dialogID Fragment: $owner"
                    )
                    getOrCreate(activity, owner.viewLifecycleOwner).showBuilderDialog(
                        dialogID,
                        provider,
                        forceRecreate,
                        view
                    )
                } ?: false
            } else {
                BackupLogger.d(
                    TAG,
                    "show dialogID: $dialogID owner: $owner not support"
                )
                false
            }
        }

        /**
         * Dialog取消dialog
         * @param owner Dialog生命使用的LifecycleOwner,通常是AppCompatActivity
         * @param dialogID dialog标识
         */
        fun dismiss(owner: LifecycleOwner, dialogID: Int, isWithAnimation: Boolean = true) {
            // A Fragment is looked up by its viewLifecycleOwner, matching the key used when
            // showing. The catch also covers any throw from that lookup. An owner with no manager,
            // or an ID with no dialog, is silently ignored.
            try {
                when (owner) {
                    is Fragment -> {
                        sDialogManagerMap
                            .get(
                                owner.viewLifecycleOwner
                            )?.dismissDialog(
                                dialogID,
                                isWithAnimation
                            )
                    }
                    else -> {
                        sDialogManagerMap
                            .get(
                                owner
                            )?.dismissDialog(
                                dialogID,
                                isWithAnimation
                            )
                    }
                }
            } catch (e: Throwable) {
                BackupLogger.e(
                    TAG,
                    "dismiss dialogID $dialogID error: $e"
                )
            }
        }

        fun isShowing(owner: LifecycleOwner, dialogID: Int): Boolean {
            return try {
                // An unknown owner or an unknown ID reports false.
                return when (owner) {
                    is Fragment -> {
                        sDialogManagerMap
                            .get(
                                owner.viewLifecycleOwner
                            )?.isDialogShowing(
                                dialogID
                            ) ?: false
                    }
                    else -> {
                        sDialogManagerMap
                            .get(
                                owner
                            )?.isDialogShowing(
                                dialogID
                            ) ?: false
                    }
                }
            } catch (e: Throwable) {
                BackupLogger.e(
                    TAG,
                    "isShowing dialogID $dialogID error: $e"
                )
                false
            }
        }
    }

    /**
     * A dialog closed by the user outside dismissDialog stays cached here. A later show with
     * forceRecreate false then reuses that instance instead of calling the provider.
     */
    private val dialogs = HashMap<Int, Dialog>()

    init {
        // Observing the owner is what makes onDestroy run the cleanup below.
        owner.lifecycle.addObserver(this)
        BackupLogger.d(
            TAG,
            "DialogManager($this) create $activity"
        )
    }

    /**
     * 取消指定dialogID标识的dialog
     * @param dialogID dialog标识,于show配对使用
     */
    private fun dismissDialog(dialogID: Int, isWithAnimation: Boolean = true): COUIAlertDialogBuilder? {
        // A bottom sheet is dismissed with the given animation flag and drops its preferred width;
        // any other dialog uses plain dismiss(). The ID is then removed from both maps, and the
        // removed builder is returned, or null if none.
        val dialog: Dialog? = dialogs[dialogID]
        var result: COUIAlertDialogBuilder? = null
        dialog?.let {
            BackupLogger.d(
                TAG,
                "dismiss dialogID: $dialogID"
            )
            (it as? COUIBottomSheetDialog)?.apply {
                dismiss(isWithAnimation)
                delPreferWidth()
            } ?: run {
                it.dismiss()
            }
            dialogs.remove(dialogID)
            result = sDialogBuilderMap.remove(dialogID)
        }
        return result
    }

    /**
     * 判断指定dialogID标识的dialog是否显示
     * @param dialogID dialog标识,于show配对使用
     */
    private fun isDialogShowing(dialogID: Int): Boolean {
        val dialog: Dialog? = dialogs[dialogID]
        return dialog?.isShowing ?: false
    }

    /**
     * 展示dialog
     *
     * 注意：该函数中provider未传入view
     * @param dialogID dialog标识,于dismiss配对使用
     * @param provider Dialog提供器
     * @param forceRecreate 是否每次都强制重新创建实例
     */
    @VisibleForTesting
    fun showDialog(
        dialogID: Int,
        provider: (ComponentActivity) -> Dialog?,
        forceRecreate: Boolean
    ): Boolean {
        val tmpDialog: Dialog? = dialogs[dialogID]
        // A dialog that is already showing counts as success, and the provider is not called.
        if (tmpDialog?.isShowing ?: false) {
            BackupLogger.d(
                TAG,
                "show dialogID: $dialogID, is showing"
            )
            return true
        }
        BackupLogger.d(
            TAG,
            "show dialogID: $dialogID forceRecreate: $forceRecreate isExist:${dialogs.containsKey(dialogID)}"
        )
        // Dropping the cached dialog here forces the provider to build a new one below.
        if (forceRecreate) {
            dialogs[dialogID]?.apply {
                dismiss()
                dialogs.remove(dialogID)
                sDialogBuilderMap.remove(dialogID)
            }
        }

        // The provider runs only when nothing is cached. A null result is not cached and makes the
        // method return false.
        val dialog: Dialog? = dialogs[dialogID] ?: let {
            val t = provider.invoke(activity)
            t?.apply {
                dialogs[dialogID] = this
            }
        }
        BackupLogger.d(
            TAG,
            "show dialogID: $dialog"
        )
        return dialog?.let {
            // Nothing is shown, and false is returned, if the dialog is already visible or the
            // activity is finishing or destroyed.
            if (!it.isShowing && !activity.isFinishingOrDestroyed()) {
                return@let it
            }
            null
        }?.let {
            BackupLogger.d(
                TAG,
                "show dialogID: $dialogID dialog: $it, begin show"
            )
            it.show()
            // The navigation bars are hidden after show(), once the dialog has a window.
            if (StatusBarUtil.shouldAdjustGestureMode(it.context)) {
                // 需要适配手势模式时隐藏导航栏
                it.window?.let { window ->
                    StatusBarUtil.hideNavigationBars(window)
                }
            }

            (dialog as? COUIBottomSheetDialog)?.apply {
                // In an embedded activity, the sheet is narrowed to PREFER_WIDTH. The listener
                // restores the width when the sheet collapses.
                if (isActivityEmbedded(activity)) {
                    setPreferWidth(PREFER_WIDTH)
                    setBottomSheetDialogAnimatorListener(
                        DialogBottomSheetListener(this)
                    )
                }
            }
            // Only a builder registered under this ID through registerBuilder gets this call.
            sDialogBuilderMap[dialogID]?.updateViewAfterShown()
            return true
        } ?: false
    }

    /**
     * 展示由Builder创建的AlertDialog
     *
     * 创建Dialog例如AlertDialog时，形参可以传递**AlertDialog.Builder对象**，由provider提供builder
     * @param dialogID dialog标识,于dismiss配对使用
     * @param provider Dialog提供器
     * @param forceRecreate 是否每次都强制重新创建实例
     */
    @VisibleForTesting
    fun showBuilderDialog(
        dialogID: Int,
        provider: (ComponentActivity) -> COUIAlertDialogBuilder?,
        forceRecreate: Boolean,
        view: View?
    ): Boolean {
        val tmpDialog: Dialog? = dialogs[dialogID]
        if (tmpDialog?.isShowing ?: false) {
            BackupLogger.d(
                TAG,
                "show dialogID: $dialogID, is showing"
            )
            return true
        }
        BackupLogger.d(
            TAG,
            "show dialogID: $dialogID forceRecreate: $forceRecreate isExist:${dialogs.containsKey(dialogID)}"
        )
        if (forceRecreate) {
            dialogs[dialogID]?.apply {
                dismiss()
                dialogs.remove(dialogID)
                sDialogBuilderMap.remove(dialogID)
            }
        }

        // The provider is invoked on every call, even when a cached dialog will be reused. This
        // builder is then used for the width settings and updateViewAfterShown, but create is
        // called only when nothing is cached.
        val builder = provider.invoke(activity)
        // In an embedded activity, the builder forces width 700. Its dismiss listener restores the
        // screen width afterwards.
        if (isActivityEmbedded(activity)) {
            builder?.enforceChangeScreenWidth(PREFER_WIDTH)
            builder?.setOnDismissListener {
                builder.restoreScreenWidth()
            }
        }
        val dialog: Dialog? = dialogs[dialogID] ?: let {
            builder?.create(view).also {
                it?.apply {
                    dialogs[dialogID] = this
                    // 2022号弹窗显示时调整中性按钮文字颜色
                    if (dialogID == 2022) {
                        setOnShowListener {
                            this.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(
                                COUIContextUtil.getAttrColor(activity, R.attr.couiColorPrimaryTextOnPopup)
                            )
                        }
                    }
                }
            }
        }
        BackupLogger.d(
            TAG,
            "show dialogID: $dialog"
        )
        // This applies the same rule as showDialog: a dialog that is already visible, or an
        // activity that is finishing, gives false.
        val validDialog = dialog?.takeIf { !it.isShowing && !activity.isFinishingOrDestroyed() }
        if (validDialog == null) {
            return false
        } else {
            BackupLogger.d(
                TAG,
                "show dialogID: $dialogID dialog: $dialog, begin show"
            )
            validDialog.show()
            // This notifies the builder from this call, not one from registerBuilder.
            builder?.updateViewAfterShown()
        }
        return true
    }

    /**
     * onCreate only logs.
     */
    override fun onCreate(owner: LifecycleOwner) {
        BackupLogger.d(
            TAG,
            "DialogManager($this) onCreate, owner: $owner" + "  sDialogManagerMap size: ${sDialogManagerMap.size}"
        )
    }

    /**
     * start, resume, pause and stop just call the empty default implementations.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    @SuppressLint("NewApi")
    override fun onDestroy(owner: LifecycleOwner) {
        BackupLogger.d(
            TAG,
            "DialogManager($this) onDestroy, owner: $owner"
        )
        // The observer is removed first so that this manager receives no further events.
        owner.lifecycle.removeObserver(this)
        // Only dialogs that are showing are dismissed, and bottom sheets close without animation.
        // Hidden cached dialogs are simply dropped by clear().
        val shownDialogs: MutableList<Dialog> = dialogs.values.filter { it.isShowing }.toMutableList()
        shownDialogs.forEach {
            (it as? COUIBottomSheetDialog)?.apply {
                dismiss(false)
            } ?: it.dismiss()
        }
        dialogs.clear()
        // This clears the whole static builder map, including builders registered for IDs used
        // under other owners.
        sDialogBuilderMap.clear()
        // Removing this owner's entry means the next show for the same owner builds a fresh
        // manager.
        sDialogManagerMap.remove(owner)
    }

    /**
     * This is attached only at the embedded bottom-sheet path in showDialog. On collapse, it
     * removes the preferred width set there; on expand, it does nothing.
     */
    class DialogBottomSheetListener(private val dialog: Dialog) :
        COUIBottomSheetDialog.BottomSheetDialogAnimatorListener {
        override fun onBottomSheetDialogExpanded() {
            // 不做处理
        }

        override fun onBottomSheetDialogCollapsed() {
            (dialog as COUIBottomSheetDialog).delPreferWidth()
        }
    }
}
