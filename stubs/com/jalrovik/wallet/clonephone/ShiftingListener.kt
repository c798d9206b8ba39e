// Stand-in for the wallet SDK's card-transfer progress listener.
package com.jalrovik.wallet.clonephone

import com.jalrovik.wallet.clonephone.bean.ShiftingItem
import com.jalrovik.wallet.clonephone.bean.ShiftingProgress

interface ShiftingListener {
    fun onShiftingChanged(items: List<ShiftingItem>?, progress: ShiftingProgress?)

    fun onProgress(progress: ShiftingProgress?) {}

    fun onShiftingFinished(result: ShiftingProgress?) {}
}
