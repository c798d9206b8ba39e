/*
 * Progress adapter for received data that reuses the abstract base and only selects item layout
 * type 4.
 */
package com.oplus.melsaren.activity.newphone.adapter

import android.content.Context
import com.oplus.melsaren.activity.adapter.AbstractMelsaRenDataProgressAdapter

class ReceiveDataProgressAdapter (context: Context) :
    AbstractMelsaRenDataProgressAdapter(context) {

    override fun getItemLayoutType(): Int = 4
}
