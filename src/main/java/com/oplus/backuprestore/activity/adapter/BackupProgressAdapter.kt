/*
 * Backup progress list; it reports item layout type 1, the same as BRProgressAdapter's default.
 */
package com.oplus.backuprestore.activity.adapter

import android.content.Context

/**
 * 备份
 */
class BackupProgressAdapter(context: Context) : BRProgressAdapter(context) {
    override fun getItemLayoutType(): Int {
        return 1
    }
}
