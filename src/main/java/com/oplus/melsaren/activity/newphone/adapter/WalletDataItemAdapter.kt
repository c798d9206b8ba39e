/*
 * Lists wallet cards being moved to the new phone, each with an icon, a title, and either a
 * subtitle or a transfer status with an animation. setData diffs the new list against the last one
 * it received through WalletItemDiffCallback and dispatches only the changes. A partial bind with
 * a String payload refreshes just the status text and the animation. setShowStatus and
 * setSupported only store flags that are read during binding, so they affect only rows bound
 * afterwards.
 */
package com.oplus.melsaren.activity.newphone.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.jalrovik.wallet.clonephone.bean.ShiftingItem
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setImageVisibilityByPosition
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.WalletDataListItemLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.WalletItemDiffCallback
import com.oplus.melsaren.activity.newphone.adapter.viewholder.WalletItemViewHolder
import com.oplus.melsaren.utils.IconBindingHelper
import ui.animation.LottieAnimHelper

class WalletDataItemAdapter(private val context: Context) :
    RecyclerView.Adapter<DataViewHolder>() {
    companion object {
        const val TAG = "WalletDataItemAdapter"
    }

    /**
     * previousItems is the list the next setData diffs against.
     */
    private var previousItems: MutableList<ShiftingItem> = ArrayList()
    /**
     * Holds the caller's list object itself, not a copy.
     */
    private var items: MutableList<ShiftingItem> = ArrayList()
    private var stateVisible = false
    private var itemEnabled = false
    private val ids = ArrayList<String>()

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        val dataBinding: WalletDataListItemLayoutBinding? = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.wallet_data_list_item_layout,
            parent,
            false
        )
        // The binding is declared nullable here, so !! throws if the inflated layout has no data
        // binding.
        return WalletItemViewHolder(dataBinding!!)
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        val shiftingItem = items[position]
        BackupLogger.d(
            TAG,
            "onBindViewHolder"
        )
        if (holder is WalletItemViewHolder) {
            val binding = holder.binding
            val imageView = binding.cardIcon

            loadCardImage(imageView, shiftingItem.cardType, shiftingItem.imageUrl)
            binding.cardTitle.text = shiftingItem.name
            // In status mode the rotate layout and state image are shown and the subtitle shows
            // the status text. Otherwise both views are gone and the subtitle shows subName.
            if (stateVisible) {
                binding.cardRotateImgLayout.visibility = View.VISIBLE
                binding.cardStateImg.visibility = View.VISIBLE
                showStateAnimation(binding.cardStateImg, shiftingItem)

                binding.cardSubtitle.text = getStatusText(shiftingItem.status)
            } else {
                binding.cardRotateImgLayout.visibility = View.GONE
                binding.cardStateImg.visibility = View.GONE
                binding.cardSubtitle.text = shiftingItem.subName
            }
            binding.cardItemDivider.setImageVisibilityByPosition(position, itemCount)
            // Rows stay dimmed to 0.3 alpha until setSupported(true) is called and the row is
            // bound again.
            holder.setContentAlpha(
                if (!itemEnabled) 0.3f else 1.0f
            )
        }
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int, payloads: List<Any>) {
        val shiftingItem = items[position]
        // An empty payload list means a full bind. Otherwise only the first payload is used, and
        // only when it is a String.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            BackupLogger.d(TAG, "onBindViewHolder, payloads not empty")
            (payloads[0] as? String)?.let {
                if (holder is WalletItemViewHolder) {
                    val binding = holder.binding
                    binding.cardSubtitle.text = getStatusText(it)

                    showStateAnimation(binding.cardStateImg, shiftingItem)
                }
            }
        }
    }

    fun setShowStatus(isVisible: Boolean) {
        stateVisible = isVisible
    }

    fun setSupported(enabled: Boolean) {
        itemEnabled = enabled
    }

    fun setData(data: MutableList<ShiftingItem>) {
        items = data

        // The diff runs synchronously on the calling thread, with move detection on.
        DiffUtil.calculateDiff(WalletItemDiffCallback(previousItems, items), true)
            .dispatchUpdatesTo(this)
        BackupLogger.d(TAG, "setData() newList.size=" + items.size)
        // Afterwards previousItems and items are the same object. If a later setData receives that
        // same list after it was changed in place, the diff compares it with itself and dispatches
        // nothing.
        previousItems = items
    }

    // 加载卡相关图片
    private fun loadCardImage(imageView: ImageView, cardType: String?, url: String?) {
        // "5" and "6" choose their own default drawables, and any other value, including null,
        // uses the unknown-card drawable. loadWalletIcon receives the default along with the url.
        val defaultResId = when (cardType) {
            "5" -> R.drawable.wlt_bus_default_card
            "6" -> R.drawable.wlt_entrance_default_card
            else -> R.drawable.wlt_unknown_card
        }
        IconBindingHelper.loadWalletIcon(context, imageView, url, defaultResId)
    }

    //显示结果动画
    fun LottieAnimationView.showResultImage(@DrawableRes resId: Int) {
        with(LottieAnimHelper) { resetView() }
        setImageResource(resId)
    }

    // 根据状态显示动画或结果图片
    private fun showStateAnimation(imageView: LottieAnimationView, cardInfo: ShiftingItem) {
        // Only SHIFTIN_SUC and SHIFTIN_FAIL show a static result image. Waiting, shifting, unknown
        // and null statuses all play the wait animation.
        when (cardInfo.status) {
            "WAITING_SHIFTIN" -> LottieAnimHelper.playWaitAnim(
                imageView
            )

            "SHIFTING" -> LottieAnimHelper.playWaitAnim(
                imageView
            )

            "SHIFTIN_SUC" -> imageView.showResultImage(
                R.drawable.success_result
            )

            "SHIFTIN_FAIL" -> {
                imageView.showResultImage(
                    R.drawable.failure_result
                )
            }

            else -> {
                LottieAnimHelper.playWaitAnim(imageView)
            }
        }
    }

    private fun getStatusText(status: String?): String {
        // 0 marks no match, so an unknown or null status leaves the subtitle empty.
        var resId = 0
        when (status) {
            "WAITING_SHIFTIN" -> resId = R.string.state_wait
            "SHIFTING" -> resId = R.string.item_state_text_restoring
            "SHIFTIN_SUC" -> resId = R.string.restore_complete
            "SHIFTIN_FAIL" -> resId = R.string.restore_failed
        }
        return if (resId != 0) {
            context.getString(resId)
        } else ""
    }

    /**
     * Returns null for positions at or past the end.
     */
    fun getItem(position: Int): ShiftingItem? {
        return if (position < itemCount) items[position]
        else null
    }
}
