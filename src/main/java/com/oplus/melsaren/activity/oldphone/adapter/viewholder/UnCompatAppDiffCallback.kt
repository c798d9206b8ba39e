package com.oplus.melsaren.activity.oldphone.adapter.viewholder

import androidx.recyclerview.widget.DiffUtil
import ui.model.UnCompatAppUpdateInfo

/**
 * 一个用于比较应用更新信息列表变化的回调实现类。
 * 该类通过比较新旧列表中的应用更新信息，决定视图的更新和重绘。
 *
 * @param oldDataList 旧的应用更新信息列表
 * @param newDataList 新的应用更新信息列表
 */
class UnCompatAppDiffCallback(
    oldDataList: List<UnCompatAppUpdateInfo>,
    newDataList: List<UnCompatAppUpdateInfo>
) : DiffUtil.Callback() {

    /**
     * 旧的数据列表，用于比较和找出列表中变化的部分。
     */
    private val oldList = oldDataList

    /**
     * 新的数据列表，用于在列表变化时进行更新。
     */
    private val newList = newDataList

    /**
     * 判断指定位置的旧项与新项的内容是否相同。
     * 通过比较多个关键属性（如包名、应用名称、版本名称、大小描述、是否选中、更新状态和进度）来判断。
     *
     * @param oldItemPosition 旧列表中的位置索引
     * @param newItemPosition 新列表中的位置索引
     * @return 如果内容相同返回 true，否则返回 false
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Only called for pairs that areItemsTheSame accepted, so the packageName comparison here
        // always holds.
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // Every field the row displays or animates must be listed here; a field left out will not
        // trigger a rebind when only it changes.
        return oldItem.packageName == newItem.packageName &&
                oldItem.label == newItem.label &&
                oldItem.verName == newItem.verName &&
                oldItem.sizeDec == newItem.sizeDec &&
                oldItem.checkState == newItem.checkState  && // 比较 checkState
                oldItem.updateState == newItem.updateState && // 比较 updateState
                oldItem.updatingPercent == newItem.updatingPercent // 比较 updatingPercent
    }

    /**
     * 判断指定位置的旧项与新项是否代表同一个对象。
     * 通常用于判断两个列表中的项是否可以视为同一个对象（如根据唯一标识 packageName）。
     *
     * @param oldItemPosition 旧列表中的位置索引
     * @param newItemPosition 新列表中的位置索引
     * @return 如果两个项代表同一个对象，则返回 true，否则返回 false
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // packageName is the identity key, so two entries with the same packageName in one list
        // may be matched to the wrong counterpart.
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // 根据 packageName 判断是不是相同的条目
        return oldItem.packageName == newItem.packageName
    }

    /**
     * 获取需要重新布局或刷新的项变动载荷。
     * 返回新的数据对象，如果两个项代表同一个对象，则返回一个变化的载荷。
     *
     * @param oldItemPosition 旧列表中的位置索引
     * @param newItemPosition 新列表中的位置索引
     * @return 新的更新载荷，如果项代表同一个对象，则返回 newItem，否则返回 null
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // The packageName check here always passes, since DiffUtil only asks for a payload on
        // pairs whose items matched. The whole new item is sent, so binders must take their values
        // from it rather than from a field-by-field difference.
        return if (oldItem.packageName != newItem.packageName) {
            null
        } else {
            newItem
        }
    }

    /**
     * 获取新数据列表的大小。
     *
     * @return 新数据列表的大小
     */
    override fun getNewListSize(): Int {
        return newList.size
    }

    /**
     * 获取旧数据列表的大小。
     *
     * @return 旧数据列表的大小
     */
    override fun getOldListSize(): Int {
        return oldList.size
    }
}
