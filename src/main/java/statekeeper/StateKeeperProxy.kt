/*
 * Hands out one shared StateKeeper per StateType. Each keeper is created lazily from the
 * application instance on first request, so its in-memory state lasts for the whole process.
 */
package statekeeper

import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.melsaren.state.StateType

object StateKeeperProxy {

    private const val TAG = "StateKeeperProxy"

    private val wifiApKeeper by lazy { createWifiApKeeper() }

    private val foldRelayKeeper by lazy { createFoldRelayKeeper() }

    private fun createFoldRelayKeeper(): StateKeeper {
        return FoldRelayStateKeeper(BaseApplication.instance)
    }


    private fun createWifiApKeeper(): StateKeeper {
        return WifiApStateKeeper(BaseApplication.instance)
    }

    var enabled = false

    @JvmStatic
    fun getKeeper(type: StateType): StateKeeper {
        // This when has no else branch, so adding a StateType constant needs its own branch here.
        return when (type) {
            StateType.WIFI_AP_STATE -> wifiApKeeper
            StateType.FOLD_RELAY_STATE -> foldRelayKeeper
        }
    }
}
