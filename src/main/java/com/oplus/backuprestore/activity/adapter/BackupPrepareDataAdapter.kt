/*
 * Prepare-data adapter for backup; it reports item layout type 1, whereas the restore variant
 * reports 2.
 */
package com.oplus.backuprestore.activity.adapter

import android.content.Context
import com.oplus.foundation.activity.adapter.AbstractPrepareDataAdapter

/**
 * 备份
 */
class BackupPrepareDataAdapter(context: Context) : AbstractPrepareDataAdapter(context) {
    override fun getItemLayoutType(): Int {
        return 1
    }
}
