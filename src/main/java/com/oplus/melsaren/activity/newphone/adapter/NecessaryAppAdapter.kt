/*
 * Shows recommended apps as grouped cards with an icon, title, optional subtitle, a version and
 * size line, a checkbox, and optional privacy-policy and permission links. Selection lives on each
 * NecessaryAppItem: the checkbox writes selectedState back into the item, and
 * getSelectedPackageNames reads it to collect the chosen packages. The host replaces the two click
 * properties, and they are read at click time, so reassigning them after binding still takes
 * effect. The format string, padding and corner radius are read once from the application context
 * when the adapter is built.
 */
package com.oplus.melsaren.activity.newphone.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setImageVisibilityByPosition
import com.oplus.backuprestore.compat.market.MarketAppDistCompat
import com.oplus.backuprestore.databinding.ItemNecessaryAppLayoutBinding
import com.oplus.foundation.BackupRestoreApplication
import app.transfer.model.NecessaryAppItem
import coil.transform.RoundedCornersTransformation

/**
 * 必要应用列表适配器
 */
class NecessaryAppAdapter : RecyclerView.Adapter<NecessaryAppAdapter.NecessaryAppViewHolder>() {
    private var items: List<NecessaryAppItem> = emptyList()

    /**
     * 隐私政策按钮的点击事件
     */
    var primaryClickListener: (NecessaryAppItem) -> Unit = {
        // do nothing
    }

    /**
     * 查看权限按钮的点击事件
     */
    var secondaryClickListener: (NecessaryAppItem) -> Unit = {
        // do nothing
    }

    fun setItems(data: List<NecessaryAppItem>) {
        // Copies the list, so later changes to the caller's list do not alter the adapter's rows.
        // The items themselves are shared, so selection changes made here show through the
        // caller's objects.
        this.items = ArrayList(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Walks every row in order and keeps the package names of selected items. For example, rows A
     * (selected), B (not) and C (selected) give [A.pkgName, C.pkgName]. No rows, or no selection,
     * give an empty list.
     */
    fun getSelectedPackageNames(): List<String> {
        val itemCount = itemCount
        return ArrayList<NecessaryAppItem>(itemCount)
            .apply {
                for (i in 0 until itemCount) {
                    items[i].let { item ->
                        if (item.selectedState) {
                            add(item)
                        }
                    }
                }
            }
            .map(NecessaryAppItem::pkgName)
    }

    override fun onBindViewHolder(holder: NecessaryAppViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding

        // Only the first row gets the top padding and only the last gets the bottom padding, so a
        // single row gets both. Middle rows are reset to 0 because holders are recycled between
        // positions.
        binding.itemContent.layoutParams = (binding.itemContent.layoutParams as ViewGroup.MarginLayoutParams).apply {
            if (position == 0) {
                topMargin = iconPadding
            } else {
                topMargin = 0
            }
            bottomMargin = if (position == itemCount - 1) {
                iconPadding
            } else {
                0
            }
        }

        // The card background shape depends on where the row sits among itemCount rows, so it is
        // recomputed on every bind.
        binding.itemBackgroundView.setPositionInGroup(
            COUICardListHelper.getPositionInGroup(
                itemCount,
                position
            )
        )

        val backgroundColor = COUIContextUtil.getAttrColor(
            binding.root.context,
            com.oplus.sauaar.R.attr.couiColorCardBackground
        )
        binding.itemBackgroundView.refreshCardBg(backgroundColor)

        binding.icon.run {
            val icon = item.icon
            // Coil loads the icon asynchronously into this view and rounds its corners by
            // iconCornerRadius pixels. It shows the default app icon while loading and on failure.
            val imageLoader = Coil.imageLoader(context)
            val request = ImageRequest.Builder(context)
                .data(icon)
                .target(this)
                .apply {
                    placeholder(R.drawable.sym_def_app_icon)
                    error(R.drawable.sym_def_app_icon)
                    transformations(RoundedCornersTransformation(iconCornerRadius))
                }
                .build()
            imageLoader.enqueue(request)
        }

        binding.title.run {
            setTextColor(COUIContextUtil.getAttrColor(binding.root.context, com.oplus.sauaar.R.attr.couiColorPrimaryNeutral))
            text = item.title
        }
        val subtitleColor = COUIContextUtil.getAttrColor(
            binding.root.context,
            com.oplus.sauaar.R.attr.couiColorSecondNeutral
        )
        binding.subtitle.run {
            // A blank subtitle hides the view entirely, so it takes no space.
            if (item.subTitle.isNotBlank()) {
                setTextColor(subtitleColor)
                visibility = View.VISIBLE
                text = item.subTitle
            } else {
                visibility = View.GONE
            }
        }
        binding.version.run {
            setTextColor(subtitleColor)
            // With a version, the line is the format string filled with the version and the size.
            // Without one, only the size is shown.
            if (item.version.isNotBlank()) {
                text = String.format(versionFormat, item.version, item.sizeDesc)
            } else {
                text = item.sizeDesc
            }
        }
        // 刷新必要的选中态，2 为选中，0 为未选中
        binding.stateSelected.run {
            // Clearing the listener first keeps the state set for this row from reaching a
            // listener that still points at the item previously bound to this recycled checkbox.
            setOnStateChangeListener(null)
            state = if (item.selectedState) {
                2
            } else {
                0
            }
            refresh()
            setOnStateChangeListener { view: COUICheckBox, state: Int ->
                onCheckChanged(item, view, state)
            }
        }
        bindActionViews(holder, item)
        MarketAppDistCompat.getInstance().attachView(item.pkgName, binding.root)

        binding.itemDivider.run {
            setBackgroundColor(
                COUIContextUtil.getAttrColor(
                    binding.root.context,
                    com.oplus.sauaar.R.attr.couiColorDivider
                )
            )
            this.setImageVisibilityByPosition(position, itemCount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NecessaryAppViewHolder {
        val binding = DataBindingUtil.inflate<ItemNecessaryAppLayoutBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_necessary_app_layout,
            parent,
            false
        )
        return NecessaryAppViewHolder(binding)
    }

    /**
     * Only state 2 counts as selected, so any other checkbox state reads as unselected.
     */
    private fun onCheckChanged(item: NecessaryAppItem, view: COUICheckBox, state: Int) {
        item.selectedState = state == 2
    }

    private fun notifyPrimaryClick(item: NecessaryAppItem, view: View) {
        primaryClickListener.invoke(item)
    }

    private fun notifySecondaryClick(item: NecessaryAppItem, view: View) {
        secondaryClickListener.invoke(item)
    }

    fun bindActionViews(holder: NecessaryAppViewHolder, item: NecessaryAppItem) {
        val binding = holder.binding
        val primaryColor = COUIContextUtil.getAttrColor(binding.root.context, com.oplus.sauaar.R.attr.couiColorPrimary)

        // The container is hidden only when neither link applies. Otherwise each link below is
        // shown or hidden on its own.
        binding.privacyAndPermission.visibility =
            if (item.privacyPolicy.isBlank() && !item.showPermission) {
                View.GONE
            } else {
                View.VISIBLE
            }

        binding.privacyPolicy.run {
            if (item.privacyPolicy.isNotBlank()) {
                setTextColor(primaryColor)
                visibility = View.VISIBLE
                // The click listener is set only on a visible link, and it passes the item bound
                // here to the host callback.
                setOnClickListener { view -> notifyPrimaryClick(item, view) }
            } else {
                visibility = View.GONE
            }
        }

        binding.permission.run {
            if (item.showPermission) {
                setTextColor(primaryColor)
                visibility = View.VISIBLE
                setOnClickListener { view -> notifySecondaryClick(item, view) }
            } else {
                visibility = View.GONE
            }
        }
    }

    inner class NecessaryAppViewHolder(dataBinding: ItemNecessaryAppLayoutBinding) :
        RecyclerView.ViewHolder(dataBinding.root) {
        val binding: ItemNecessaryAppLayoutBinding = dataBinding
    }

    /**
     * These initializers run during construction, so the application context must be available
     * before the adapter is created.
     */
    private val versionFormat = BackupRestoreApplication.getAppContext().getString(R.string.application_update_version)
    private val iconPadding = BackupRestoreApplication.getAppContext().resources
        .getDimensionPixelSize(R.dimen.necessary_app_recycler_view_padding)
    /**
     * getDimension keeps the fractional pixel value, which the rounded-corner transformation takes
     * as a float.
     */
    private val iconCornerRadius = BackupRestoreApplication.getAppContext().resources.getDimension(R.dimen.necessary_app_item_icon_corner)
}
