package com.oplus.backuprestore.activity.adapter.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.oplus.backuprestore.R
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.activity.adapter.bean.PrepareGroupItem

/**
 * 备份准备项数据类
 * 
 * 此类实现了 IPrepareGroupItem 接口，委托给 PrepareGroupItem 类来处理实际的功能实现。
 * 主要用于备份准备阶段的数据项管理。
 *
 * 架构设计：
 * - 采用委托模式，将核心功能委托给 PrepareGroupItem 类
 * - 是 PrepareGroupItem 的简单包装类型
 * 
 * 序列化特点：
 * - 实现 Parcelable 接口支持序列化
 * - 支持跨进程数据传输
 *
 * @property item 底层的 PrepareGroupItem 实例，提供实际功能实现
 */
data class BackupPrepareItem(
    val groupItem: PrepareGroupItem
) : Parcelable, IPrepareGroupItem by groupItem {

    /**
     * 伴随对象，提供 Parcelable 创建器
     */
    companion object {
        /**
         * 创建 Parcelable 的静态字段
         * 
         * 用于从 Parcel 中创建 BackupPrepareItem 实例的创建器
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BackupPrepareItem> = object : Parcelable.Creator<BackupPrepareItem> {
            /**
             * 从 Parcel 中创建 BackupPrepareItem 实例
             * @param source 源 Parcel 对象
             * @return 新创建的 BackupPrepareItem 实例
             */
            override fun createFromParcel(source: Parcel): BackupPrepareItem {
                // Rebuilding goes through the secondary constructor so reading mirrors
                // writeToParcel exactly: one parcelable PrepareGroupItem.
                return BackupPrepareItem(source)
            }

            /**
             * @param size 数组大小
             * @return 指定大小的 BackupPrepareItem 数组
             */
            override fun newArray(size: Int): Array<BackupPrepareItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 从 Parcel 重建对象的构造函数
     * 
     * 用于 Parcelable 的反序列化过程
     * 
     * @param source Parcel 源对象
     */
    constructor(source: Parcel) : this(source.readParcelable<PrepareGroupItem>(PrepareGroupItem::class.java.classLoader)!!)

    /**
     * 获取描述文本
     * 
     * ID 为 9 时返回“仅备份应用”文本，否则委托给 PrepareGroupItem
     * 
     * @param context 上下文对象
     * @return 详细文本描述信息
     */
    override fun getDetailText(context: Context): String {
        val id = id
        // Integer.parseInt throws NumberFormatException if id is not a decimal integer, so every
        // id reaching here must be numeric. For example "9" gives the app-only text, while "09"
        // also parses to 9.
        return if(Integer.parseInt(id) == 9) {
            context.getString(R.string.backup_app_only)
        }else {
            groupItem.getDetailText(context)
        }
    }

    /**
     * 写入 Parcel
     * 
     * 将对象数据写入 Parcel 以支持序列化
     * 
     * @param dest 目标 Parcel 对象
     * @param flags 写入标志
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The wrapper itself holds no extra state, so writing item alone is enough to restore it.
        dest.writeParcelable(groupItem, flags)
    }

    /**
     * 描述内容
     * 
     * @return 固定返回 0
     */
    override fun describeContents(): Int {
        return 0
    }
}
