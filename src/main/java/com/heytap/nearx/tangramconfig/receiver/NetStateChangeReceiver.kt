/*
 * Watches connectivity broadcasts and, when the network type changes, schedules a delayed check
 * that may force a config update. onReceive records the new type and posts checkRunnable. The
 * runnable confirms the type is unchanged and passes it to checkNetWorkChangeState, which applies
 * the stored download policy. currNetworkType is the state these two paths share.
 */
package com.heytap.nearx.tangramconfig.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.NETWORK_UNKNOWN
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.device.DeviceInfo

internal class NetStateChangeReceiver constructor(
        private val cloudConfigCtrl: TangramConfigCtrl,
        private val dirConfig: DirConfig
) : BroadcastReceiver() {
    /**
     * Last type seen in a broadcast; checkRunnable acts only if the type it reads after the delay
     * still equals this.
     */
    private var currNetworkType: String = NETWORK_UNKNOWN
    private var ignoreFirst: Boolean = false

    /**
     * 网络状态控制去更新和拉 去取
     */
    private val checkRunnable = Runnable {
        val networkType = DeviceInfo.getNetworkType(cloudConfigCtrl.context!!)
        // If the type changed again during the wait, this check does nothing, and the later
        // broadcast schedules its own check when its conditions hold.
        if (currNetworkType == networkType) {
            cloudConfigCtrl.logger.log(TAG, "延时过后判断当前网络状态")
            checkNetWorkChangeState(networkType)
        }
    }

    /**
     * 根据配置项中的网络更新策略控制拉取的时机
     */
    private fun checkNetWorkChangeState(networkType: String) {
        // A product version of 0 means there is no local config, so the update is forced whatever
        // the policy.
        if (dirConfig.productVersion() == 0) {
            cloudConfigCtrl.logger.log(TAG, "本地没有配置,现在开始拉取... ...")
            cloudConfigCtrl.checkUpdate(true)
            return
        }
        // Policy 0 pulls on any network except UNKNOWN, and policy 1 pulls only on WIFI; any other
        // value only logs. For example, switching to MOBILE under policy 1 pulls nothing.
        when (dirConfig.netWorkChangeState) {
            0 -> {
                // 先检查网络,如果有网则全网络下载，直接开始
                if (networkType != "UNKNOWN") {
                    cloudConfigCtrl.logger.log(TAG, "配置项设置全网络状态下载.....切换[$networkType]...开始更新")
                    cloudConfigCtrl.checkUpdate(true)
                }
            }
            1 -> {
                if (networkType == "WIFI") {
                    cloudConfigCtrl.logger.log(TAG, "配置项设置仅WIFI状态下载.....切换[$networkType]...开始更新")
                    cloudConfigCtrl.checkUpdate(true)
                }
            }
            else -> cloudConfigCtrl.logger.log(TAG, "当前网络更新类型：${dirConfig.netWorkChangeState}")
        }
    }


    override fun onReceive(context: Context?, intent: Intent) {
        // The first broadcast after construction is dropped without updating currNetworkType.
        if (!ignoreFirst) {
            ignoreFirst = true
            return
        }

        if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.action) {
            cloudConfigCtrl.logger.log(TAG, "监听到网络变化")
            val networkType = DeviceInfo.getNetworkType(context!!)
            cloudConfigCtrl.configStateListener().onNetStateChanged(networkType)
            //网络类型发生变化
            if (currNetworkType != networkType) {
                currNetworkType = networkType
                //本地没有配置时立即检查
                if (dirConfig.productVersion() == 0) {
                    // With no local config, the check runs after 1 ms and bypasses the update
                    // switch. Handler() binds to the looper of the thread running onReceive.
                    val mHandler: Handler = Handler()
                    mHandler.removeCallbacks(checkRunnable)
                    mHandler.postDelayed(checkRunnable, 1L)
                    return
                } else if (!cloudConfigCtrl.networkChangeUpdateSwitch) {
                    //如果判断网络中不需要检查更新，则返回
                    return
                }
                val mHandler: Handler = Handler()
                mHandler.removeCallbacks(checkRunnable)
                // Waiting CHECK_TIMEOUT (10,000 ms) lets the network settle before deciding.
                mHandler.postDelayed(checkRunnable, CHECK_TIMEOUT)
            }
        }
    }

    companion object {
        private const val CHECK_TIMEOUT = 10 * 1000L
        private const val TAG = "NetStateChangeReceiver"
    }


}
