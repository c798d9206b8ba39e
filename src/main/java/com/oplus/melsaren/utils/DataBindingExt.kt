/*
 * Data-binding adapters that map backup/restore list items onto their views: divider visibility,
 * card background, checkbox state, icons, result animations and expand arrows. Each adapter
 * branches on the item's concrete interface (IPrepareGroupItem, IDetailGroupItem,
 * IProgressGroupItem, IReportGroupItem or plain IItem), so the same attribute renders differently
 * on each screen. Icons load through Coil. Item icons without a resource id go through a lazily
 * built loader that registers ItemIconFetcher for ItemIconModel and keeps only a memory cache,
 * which clearImageCache empties. bindItemState mutates the list passed to it so that result
 * animations play once per item id.
 */
package com.oplus.melsaren.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import coil.ComponentRegistry
import coil.ImageLoader
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.airbnb.lottie.LottieAnimationView
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.rotateview.COUIRotateView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.adapter.LottieAnimationHelper
import com.oplus.foundation.activity.adapter.bean.IDetailGroupItem
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.IReportGroupItem
import com.oplus.foundation.activity.view.CardSelectedItemView
import com.oplus.foundation.utils.GroupIconUtils
import itemstate.ItemStateUtils
import java.util.ArrayList

object DataBindingExt {

    const val TAG = "DataBindingExt"

    @BindingAdapter("dividerState")
    @JvmStatic
    fun bindDividerState(view: View, dividerState: IGroupItem) {
        // Only prepare-screen groups can show a divider; every other IGroupItem hides it with
        // GONE, collapsing its space.
        view.visibility = if ((dividerState is IPrepareGroupItem) && dividerState.isDividerVisible()) View.VISIBLE else View.GONE
    }

    @BindingAdapter("backgroundState")
    @JvmStatic
    fun bindBackgroundState(view: CardSelectedItemView, iItem: IItem) {
        // Four cases are checked in order. Prepare groups and detail groups tint by their group
        // state, other checkable items tint by their own checked flag, and non-checkable items
        // always get the pressed color. Detail groups and non-checkable items leave the selected
        // flag unchanged.
        if (iItem is IPrepareGroupItem) {
            view.setIsSelected(iItem.isChecked)
            view.refreshCardBg(
                COUIContextUtil.getAttrColor(
                    view.context,
                    //视图已经点击且分组中存在已选中元素时，页面背景刷浅灰色
                    if (iItem.isClicked() && iItem.groupCheckState() != 0) {
                        com.oplus.sauaar.R.attr.couiColorCardPressed
                    } else {
                        com.oplus.sauaar.R.attr.couiColorCardBackground
                    }
                )
            )
        } else if (iItem is IDetailGroupItem) {
            view.refreshCardBg(
                COUIContextUtil.getAttrColor(
                    view.context,
                    //分组中存在已选中元素时，页面背景刷浅灰色
                    if (iItem.groupCheckState() != 0) {
                        com.oplus.sauaar.R.attr.couiColorCardPressed
                    } else {
                        com.oplus.sauaar.R.attr.couiColorCardBackground
                    }
                )
            )
        } else if (iItem.isCheckable()) {
            view.setIsSelected(iItem.isChecked)
            view.refreshCardBg(
                COUIContextUtil.getAttrColor(
                    view.context,
                    if (iItem.isChecked) {
                        com.oplus.sauaar.R.attr.couiColorCardPressed
                    } else {
                        com.oplus.sauaar.R.attr.couiColorCardBackground
                    }
                )
            )
        } else {
            view.refreshCardBg(COUIContextUtil.getAttrColor(view.context, com.oplus.sauaar.R.attr.couiColorCardPressed))
        }
    }

    @BindingAdapter("checkState")
    @JvmStatic
    fun bindCheckState(checkBox: COUICheckBox, checkState: IItem) {
        // Group items pass groupCheckState straight through, while single items produce only 2
        // when checked and 0 when not.
        checkBox.setState(
            when (checkState) {
                is IPrepareGroupItem -> {
                    checkState.groupCheckState()
                }
                is IDetailGroupItem -> {
                    checkState.groupCheckState()
                }
                else -> {
                    if (checkState.isChecked) {
                        2
                    } else {
                        0
                    }
                }
            }
        )

        checkBox.visibility = if (checkState.isCheckable()) View.VISIBLE else View.GONE
        // Only prepare groups use the group-level enabled rule; detail groups and all other items
        // go through isItemEnabled.
        checkBox.isEnabled = when (checkState) {
            is IPrepareGroupItem -> {
                ItemStateUtils.isGroupEnabled(checkState)
            }
            else -> {
                ItemStateUtils.isItemEnabled(checkState)
            }
        }
    }

    /**
     * requireAll = false lets a layout set only one of the two attributes, in which case appSrc
     * defaults to 0. Any itemSrc that is not an IItem, including null, leaves the ImageView
     * untouched.
     */
    @JvmStatic
    @BindingAdapter(requireAll = false, value = ["itemSrc", "appSrc"])
    @SuppressLint("NewApi")
    fun bindItemSrc(
        view: ImageView,
        itemSrc: Any?,
        appSrc: Int = 0
    ) {
         if (itemSrc is IItem){
            // A nonzero intId means a fixed group icon, while 0 falls through to the per-item
            // lookup below. Report groups with a custom icon or state 10 skip the group icon, as
            // do item types not listed here.
            val intId = when(itemSrc){
                is IPrepareGroupItem ->{
                    GroupIconUtils.getPrepareGroupIcon(itemSrc.id.toInt())
                }
                is IProgressGroupItem ->{
                    GroupIconUtils.getGroupIcon(itemSrc.id.toInt())
                }
                is IReportGroupItem ->{
                    if (itemSrc.hasCustomIcon()||itemSrc.state==10){
                        0
                    }else{
                        GroupIconUtils.getGroupIcon(itemSrc.id.toInt())
                    }
                }
                else ->{
                    0
                }
            }
            if (intId!=0){
                // Group icons go through view.context.imageLoader, which is Coil's app-wide loader
                // and not the imageLoader property below, so clearImageCache does not drop them.
                // The return keeps the per-item lookup from overwriting the target.
                view.context.imageLoader.enqueue(ImageRequest.Builder(view.context)
                    .data(intId)
                    .target(view)
                    .transformations(RoundedCornersTransformation(view.resources.getDimension(R.dimen.item_icon_round_corner_radius)))
                    .build())
                return
            }
            // A positive iconResId is loaded directly. Otherwise the item and appSrc are wrapped
            // in ItemIconModel, which is fetched by the ItemIconFetcher registered on this
            // object's imageLoader. For example, a report group in state 10 with iconResId 0 ends
            // up loading ItemIconModel(itemSrc, appSrc).
            val data = if (itemSrc.iconResId() > 0) {
                itemSrc.iconResId()
            } else {
                ItemIconModel(itemSrc, appSrc)
            }
            imageLoader.enqueue(ImageRequest.Builder(view.context)
                    .data(data)
                    .target(view)
                    .transformations(RoundedCornersTransformation(view.resources.getDimension(R.dimen.item_icon_round_corner_radius)))
                    .build())
        }
    }

    @BindingAdapter(requireAll = true, value = ["itemState", "needPlayAnimationList"])
    @JvmStatic
    fun bindItemState(
        view: LottieAnimationView,
        itemState: IGroupItem,
        needPlayAnimationList: ArrayList<String>
    ) {
        // needPlayAnimationList is shared across bindings and grows as items finish. The first
        // bind after an item finishes plays its success or failure animation and records the id.
        // Any later rebind of that id shows the static result drawable instead of replaying.
        val playOnce = needPlayAnimationList.contains(itemState.id)
        // isFinished is checked before isInProgress, so an item that reports both shows its
        // result.
        when {
            itemState.isFinished() -> {
                view.visibility = View.VISIBLE
                if (ItemStateUtils.isSuccess(itemState)) {
                    if (!playOnce) {
                        LottieAnimationHelper.playSuccessAnimation(view)
                        needPlayAnimationList.add(itemState.id)
                    } else {
                        LottieAnimationHelper.cancelAnimation(view)
                        view.setImageResource(R.drawable.success_result)
                    }
                } else {
                    if (!playOnce) {
                        LottieAnimationHelper.playFailureAnimation(view)
                        needPlayAnimationList.add(itemState.id)
                    } else {
                        LottieAnimationHelper.cancelAnimation(view)
                        view.setImageResource(R.drawable.failure_result)
                    }
                }
            }
            ItemStateUtils.isInProgress(itemState) -> {
                view.visibility = View.VISIBLE
                LottieAnimationHelper.playLoadingAnimation(view)
            }
            else -> {
                // The animation is cancelled and the view hidden only when it is currently
                // visible; an idle item's view ends up GONE either way.
                if (view.visibility == View.VISIBLE) {
                    LottieAnimationHelper.cancelAnimation(view)
                    view.visibility = View.GONE
                }
            }
        }
    }

    @BindingAdapter("rotateState")
    @JvmStatic
    fun bindRotateState(view: COUIRotateView, rotateState: IGroupItem) {
        // Prepare groups never show the arrow, whatever their expandable state.
        if (rotateState is IPrepareGroupItem) {
            view.visibility = View.GONE
            return
        }
        view.visibility = if (rotateState.isExpandable()) View.VISIBLE else View.GONE
        // A hidden arrow always gets the collapse animation, so a non-expandable group marked
        // expanded is still reset to collapsed.
        if (rotateState.isExpanded() && view.visibility == View.VISIBLE) {
            view.startExpandAnimation()
        } else {
            view.startCollapseAnimation()
        }
    }

    @BindingAdapter("rotateDetailState")
    @JvmStatic
    fun bindRotateDetailState(view: COUIRotateView, rotateDetailState: IDetailGroupItem) {
        // Visibility is forced to VISIBLE first, so the check below reduces to isExpanded alone.
        view.visibility = View.VISIBLE
        if (rotateDetailState.isExpanded() && view.visibility == View.VISIBLE) {
            view.startExpandAnimation()
        } else {
            view.startCollapseAnimation()
        }
    }

    /**
     * Built on first access with the application context, so it is not tied to any activity. Disk
     * and network caching are disabled, leaving the memory cache as the only cache, and the
     * placeholder and error images are both the default app icon.
     */
    val imageLoader: ImageLoader by lazy {
        val context = BackupRestoreApplication.getAppContext()
        ImageLoader.Builder(context)
            .placeholder(ContextCompat.getDrawable(BackupRestoreApplication.getAppContext(),R.drawable.sym_def_app_icon))
            .error(ContextCompat.getDrawable(BackupRestoreApplication.getAppContext(),R.drawable.sym_def_app_icon))
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.DISABLED)
            .networkCachePolicy(CachePolicy.DISABLED)
            .components(ComponentRegistry.Builder().add(ItemIconFetcher(BackupRestoreApplication.getAppContext()), ItemIconModel::class.java).build())
            .build()
    }

    @JvmStatic
    fun clearImageCache() {
        BackupLogger.d(TAG, "clearImageCache")
        // memoryCache is nullable in Coil, hence the safe call. Only this loader's cache is
        // cleared.
        imageLoader.memoryCache?.clear()
    }

    /**
     * A new ImageLoader is built on each call, so these loads share neither the memory cache nor
     * the ItemIconFetcher of imageLoader. The placeholder resource is shown while the url loads,
     * and corners use the wallet radius rather than the item radius.
     */
    fun loadImage(context: Context, imageView: ImageView, url: String?, placeholder: Int) {
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(imageView)
            .transformations(RoundedCornersTransformation(context.resources.getDimension(R.dimen.wallet_item_icon_round_corner_radius)))
            .placeholder(placeholder)
            .build()
        ImageLoader(context).enqueue(request)
    }
}
