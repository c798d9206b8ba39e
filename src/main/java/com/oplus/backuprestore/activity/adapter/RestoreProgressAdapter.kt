/*
 * Restore progress list; it reports item layout type 2, overriding BRProgressAdapter's default of
 * 1.
 */
package com.oplus.backuprestore.activity.adapter

import android.content.Context

/**
 * 恢复
 */
class RestoreProgressAdapter(context: Context) : BRProgressAdapter(context) {
    override fun getItemLayoutType(): Int {
        return 2
    }
}
