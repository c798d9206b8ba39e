package com.oplus.backuprestore.activity.adapter.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.ContextCompat
import com.oplus.backuprestore.R
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IItem
import app.selection.isTypeEight

/**
 * 备份数据项包装类，专门用于备份进行页面
 * 
 * 此类包装了 IItem 接口实现，根据数据项状态显示不同的状态文本，
 * 其余功能全部委托给原始数据项。
 * 
 * **功能特性：**
 * - 支持动态状态文本显示
 * - 实现 Parcelable 接口支持数据传递
 * - 委托模式包装原始数据项
 * 
 * **使用场景：**
 * - 备份进行页面的数据项显示
 * - 列表项的动态状态更新
 * 
 * @param item 原始数据项
 */
class BackupDataItem(
    val item: IItem
) : IItem by item {
    /**
     * 获取显示大小文本
     * 
     * 根据数据项状态返回相应的状态文本：
     * **状态映射逻辑：**
     * - 等待状态（0）：根据 isTypeEightFlag 显示等待或失败状态
     * - 备份中（1）：根据 isTypeEightFlag 显示备份中或失败状态
     * - 完成（3）、失败（8、10）：显示对应的结果文本
     * 
     * @param context 上下文对象，用于获取字符串资源
     * @return String 状态显示文本
     */
    override fun getDisplaySize(context: Context): String {
        // The state value picks a string resource id; 0 means no text, so an unlisted state shows
        // an empty string rather than failing.
        val id = when (state) {
            0 -> {
                    // isTypeEightFlag is checked on this wrapper, not on item, so it sees the same
                    // state through delegation.
                    if (!isTypeEight()) {
                        R.string.state_wait
                    } else {
                        R.string.backup_fail
                    }

            }
            // State 1 is the only in-progress state handled here; restore's in-progress state 2
            // falls to the else branch and shows nothing.
            1 -> {
                    if (!isTypeEight()) {
                        R.string.state_backuping
                    } else {
                        R.string.state_backup_fail
                    }
            }
            3 -> {
                R.string.backup_complete
            }
            8 -> {
                R.string.backup_fail
            }
            10 -> {
                R.string.state_backup_fail
            }
            else -> {
               0
            }
        }
        // getString is never called with 0, which is not a valid resource id.
        return if (id != 0) { context.getString(id) } else {
            ""
        }
    }

    /**
     * 获取状态颜色
     * 
     * 状态为 10 时使用警告色，否则委托给原始数据项
     * 
     * @param context 上下文对象，用于获取颜色资源
     * @return 状态颜色值
     */
    override fun getColor(context: Context): Int {
        // The warning color is resolved on every call, even when state is not 10 and the wrapped
        // item's color is used.
        val statusColor = ContextCompat.getColor(context, R.color.state_color_warn)
        var color = if (state == 10) {
            statusColor
        } else {
            item.getColor(context)
        }
        return color
    }

    /**
     * 描述内容
     * 
     * @return Int 固定返回 0
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * 写入 Parcel
     * 
     * 将数据项写入 Parcel，支持跨进程传输
     * 
     * @param parcel Parcel 对象
     * @param flags 写入标志
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the wrapped item is written, so the wrapper adds no fields of its own to the
        // parcel.
        parcel.writeParcelable(item, flags)
    }

    companion object {
        /**
         * Parcelable 创建器
         * 
         * 用于从 Parcel 中创建 BackupDataItem 对象
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<BackupDataItem> {
            override fun createFromParcel(source: Parcel): BackupDataItem {
                return BackupDataItem(source)
            }

            override fun newArray(size: Int): Array<BackupDataItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 从 Parcel 构造
     * 
     * 从 Parcel 中读取数据并恢复 BackupDataItem 对象
     * 
     * @param parcel Parcel 对象
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable<IItem>(DataItem::class.java.classLoader)!!)
}
