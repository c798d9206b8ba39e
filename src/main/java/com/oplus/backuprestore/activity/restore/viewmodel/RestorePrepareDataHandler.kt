/*
 * Loads and tracks the selectable groups on the restore preparation screen for the backup at file.
 * A RestoreDataLoader over the local plugin processor serves as the data source. The nested
 * factory builds each group as a PrepareGroupItem wrapped in RestorePrepareItem. Each new group
 * copies isSupportAppData, which reads ready, into supportCustomAppData when it is created.
 * completed is set when the base class reports a version downgrade, and getSelectedItems collects
 * the checked groups on the handler's dispatcher.
 */
package com.oplus.backuprestore.activity.restore.viewmodel

import com.oplus.backuprestore.activity.adapter.bean.RestorePrepareItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.activity.adapter.bean.PrepareGroupItem
import com.oplus.foundation.activity.viewmodel.AbstractPrepareDataHandler
import com.oplus.melsaren.activity.base.bean.PrepareMainUIData
import app.dataload.DataSource2
import app.dataload.RestoreDataLoader
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext
import app.plugin.AbsPluginProcessor
import localbackup.LocalProcessorFactory
import app.selection.PrepareGroupItemFactory

class RestorePrepareDataHandler(val file: File, scope: CoroutineScope = MainScope()) :
    AbstractPrepareDataHandler(scope) {

    var completed = false

    private var ready = false

    /**
     * The loader reads dataRepository, so the first use of dataSource also builds the local
     * processor.
     */
    private val taskHelper by lazy {
        RestoreDataLoader(dataRepository, file)
    }

    private val localStore by lazy {
        LocalProcessorFactory.getProcessor(context, 1)
    }

    override val itemFactory: PrepareGroupItemFactory by lazy { RestorePrepareItemFactory(this) }

    override val dataSource: DataSource2
        get() = taskHelper

    override val dataRepository: AbsPluginProcessor
        get() = localStore

    override val isSupportAppData: Boolean
        get() = ready

    /**
     * completed marks a backup made on a newer system, so isCompleted on the view model lets the
     * restore screen ask before restoring it.
     */
    override fun onVersionDowngrade() {
        super.onVersionDowngrade()
        completed = true
    }

    override val pageType: Int
        get() = 3

    suspend fun getSelectedItems(): List<IPrepareGroupItem> {
        return withContext(dispatcher) {
            val result = ArrayList<IPrepareGroupItem>()
            // Keeps only groups that are checked, not removable and have at least one child, in
            // the order of groupItemMap's values. The highlight is cleared on each kept group and
            // its children before they are returned.
            groupItemMap.values.filter {
                it.childItems.size > 0 && !it.isRemovable && it.isChecked
            }.apply {
                for (g in this) {
                    g.setHighlighted(false)
                    for (c in g.childItems) {
                        c.setHighlighted(false)
                    }
                    result.add(g)
                }
            }
            result
        }
    }

    override suspend fun updateUiData(uiData: PrepareMainUIData, added: Boolean) {
        // The start button is enabled only when loading has finished and at least one item is
        // checked.
        uiData.startBtnEnable = uiData.loadFinish && hasCheckedItem()
    }

    class RestorePrepareItemFactory(private val handler: RestorePrepareDataHandler) :
        PrepareGroupItemFactory {

        override fun newGroupItem(
            id: String,
            expandable: Boolean,
            creator: (String) -> IItem
        ): IPrepareGroupItem {
            val groupItem = PrepareGroupItem(
                creator.invoke(id),
                supportExpand = expandable,
                supportCustomAppData = handler.isSupportAppData
            )
            return RestorePrepareItem(groupItem)
        }
    }
}
