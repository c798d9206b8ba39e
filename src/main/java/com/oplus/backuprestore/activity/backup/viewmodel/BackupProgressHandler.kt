/*
 * Provides the backup version of BRProgressHandler. It sets the filter type to 1, takes its
 * repository from RepositoryFactory with the application context and 0, and builds progress items
 * through a nested factory. Both the factory and the repository are lazy, so they are created on
 * first use and reused after that. The factory wraps each ProgressGroupItem in a
 * BackupProgressGroupItem and creates children either with the given creator or as plain data
 * items.
 */
package com.oplus.backuprestore.activity.backup.viewmodel

import com.oplus.backuprestore.activity.base.bean.BackupProgressDataItem
import com.oplus.backuprestore.activity.base.bean.BackupProgressGroupItem
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem
import repository.Repository
import repository.RepositoryFactory
import app.selection.GroupItemFactory

/**
 * 备份进度处理
 */
class BackupProgressHandler : BRProgressHandler() {
    /**
     * 过滤类型
     */
    override val filterType: Int
        get() = 1

    /**
     * 备份进度的组项目构造
     */
    override val itemCreator: GroupItemFactory by lazy {
        BackupProgressItemFactory()
    }

    /**
     * 备份进度的数据仓库
     */
    override val repository: Repository by lazy {
        // 创建备份数据仓库
        createRepository()
    }

    /**
     * 获取组项目构造
     */
    fun getGroupItemFactory(): GroupItemFactory {
        // This returns the same lazy instance that the base class uses, so callers and the base
        // class share one factory.
        return itemCreator
    }

    /**
     * 创建备份数据仓库
     */
    private fun createRepository(): Repository {
        return RepositoryFactory.create(
            BackupRestoreApplication.appContext,
            0
        )
    }

    /**
     * 备份项目构造
     */
    class BackupProgressItemFactory : GroupItemFactory {
        /**
         * 构建组项目
         */
        override fun newGroupItem(
            id: String,
            isGroupVisible: Boolean,
            creator: (String) -> IItem
        ): IProgressGroupItem {
            // The group item is built from creator(id), so the group and its header item share the
            // same id, and visibility passes straight through.
            return BackupProgressGroupItem(
                ProgressGroupItem(
                    creator(id),
                    isGroupVisible = isGroupVisible
                )
            )
        }

        /**
         * 构建子项目
         */
        override fun newChildItem(
            id: String,
            item: IGroupItem?,
            creator: ((String, IGroupItem?) -> IItem)?
        ): IItem {
            // Falls back to a plain data item with this id when no creator is given, so the result
            // is never null.
            return creator?.invoke(id, item) ?: BackupProgressDataItem(DataItem(id))
        }
    }
}
