/*
 * Receive-side progress adapter that adds nothing of its own and takes all behaviour from the
 * abstract adapter.
 */
package com.oplus.melsaren.activity.newphone.fragment.adapter

import android.content.Context
import com.oplus.melsaren.activity.adapter.AbstractMelsaRenDataProgressAdapter

class ReceiveDataProgressAdapter(context: Context) : AbstractMelsaRenDataProgressAdapter(context)
