/*
 * Prepare-data adapter for restore; it reports item layout type 2, whereas the backup variant
 * reports 1.
 */
package com.oplus.backuprestore.activity.adapter

import android.content.Context
import com.oplus.foundation.activity.adapter.AbstractPrepareDataAdapter

/**
 * 恢复
 */
class RestorePrepareDataAdapter(context: Context) : AbstractPrepareDataAdapter(context) {
    override fun getItemLayoutType(): Int {
        return 2
    }
}
