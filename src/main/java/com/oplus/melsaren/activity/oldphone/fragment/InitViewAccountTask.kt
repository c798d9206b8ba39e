/*
 * Loads the account state through AccountUtil and suspends until that load returns.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import com.oplus.melsaren.utils.AccountUtil

internal class InitViewAccountTask {
    suspend fun run() {
        AccountUtil.loadAccountState()
    }
}
