/*
 * Hands out one StateKeeper per StateType, each created lazily on first request with the
 * application context and then reused; the when maps each StateType entry to its own keeper.
 */
package com.oplus.melsaren.state

import com.oplus.backuprestore.common.base.BaseApplication

object StateKeeperProxy {
    private const val TAG = "StateKeeperProxy"
    var enabled = false

    @JvmStatic
    fun getStateKeeper(stateType: StateType): StateKeeper {
        return when (stateType) {
            StateType.WIFI_AP_STATE -> wifiApStateKeeper
            StateType.FOLD_RELAY_STATE -> foldRelayStateKeeper
        }
    }

    private val wifiApStateKeeper: StateKeeper by lazy {
        WifiApStateKeeper(BaseApplication.getAppContext())
    }

    private val foldRelayStateKeeper: StateKeeper by lazy {
        FoldRelayStateKeeper(BaseApplication.getAppContext())
    }
}
