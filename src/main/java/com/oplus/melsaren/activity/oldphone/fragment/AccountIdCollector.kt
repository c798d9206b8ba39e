package com.oplus.melsaren.activity.oldphone.fragment

import com.oplus.melsaren.utils.AccountUtil
import java.util.concurrent.CopyOnWriteArrayList

class AccountIdCollector(
    private val list: CopyOnWriteArrayList<String>
) : AccountUtil.AccountIdCallback {
    /**
     * Null or empty ids are dropped, so the list only ever holds real account ids.
     */
    override fun onResult(accountId: String?) {
        if (!accountId.isNullOrEmpty()) {
            list.add(accountId)
        }
    }
}
