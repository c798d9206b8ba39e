/*
 * A holder for the child row layout that adds nothing beyond DataViewHolder.
 */
package com.oplus.foundation.activity.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemProgressListChildLayoutBinding

class DummyHolder(override val binding: ItemProgressListChildLayoutBinding) :
    DataViewHolder(binding)
