package com.oplus.melsaren.activity.oldphone.fragment

import com.oplus.melsaren.utils.AccountUtil
import java.util.concurrent.CopyOnWriteArrayList

class AccountIdCollector(
    private val list: CopyOnWriteArrayList<String>
) : AccountUtil.AccountCallback {
    /**
     * Null ids are dropped, so the list only ever holds real account ids.
     */
    override fun onAccount(accountId: String?) {
        if (accountId != null) {
            list.add(accountId)
        }
    }
}
