/*
 * Progress adapter that inherits all binding from its base and only fixes the item layout type.
 */
package com.oplus.melsaren.activity.oldphone.adapter

import android.content.Context

import com.oplus.melsaren.activity.adapter.AbstractMelsaRenDataProgressAdapter

class SendDataProgressAdapter(context: Context) : AbstractMelsaRenDataProgressAdapter(context) {
    override fun getItemLayoutType(): Int = 3
}
