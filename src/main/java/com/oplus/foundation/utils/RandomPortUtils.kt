/*
 * Chooses the port for the mina or socket channel of a transfer. getRandomPort uses the
 * feature-supplied port table only when three conditions all hold: RandomPortFeature is present,
 * the hotspot check or the P2P check reports true, and the table is non-empty. Otherwise it
 * returns a fixed default per type. Each helper branches on VersionUtils. Old-phone paths read
 * ConnectManager, WifiConnector and FeatureConfig, while new-phone paths read FileTransferServer,
 * WifiAp and RandomPortFeature. A device matching neither type yields false or an empty map.
 */
package com.oplus.foundation.utils

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.connect.manager.ConnectManager
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.feature.RandomPortFeature
import com.oplus.melsaren.file.transfer.FileTransferServer
import com.oplus.melsaren.processor.PluginProcessorCache
import app.wifi2.WifiConnector

object RandomPortUtils {
    const val LOG_TAG = "RandomPUtils"

    /**
     * getRandomPort recognises only TYPE_MINA and TYPE_SOCKET; any other type value returns 8939.
     */
    const val TYPE_MINA: Int = 1

    const val TYPE_SOCKET: Int = 2

    /**
     * 获取是否P2P已连接
     */
    @JvmStatic
    fun isP2pConnected(): Boolean {
        var p2pConnected: Boolean
        // The old-phone branch is tested first, so it wins if both version checks were true.
        when {
            VersionUtils.isPhoneTypeOld() -> {
                //旧机
                p2pConnected = ConnectManager.getInstance().isP2pConnectActive
            }

            VersionUtils.isPhoneTypeNew() -> {
                //新机
                val p = PluginProcessorCache.getProcessor(
                    BackupRestoreApplication.getAppContext(),
                    1
                )
                // The flag comes from the FileTransferServer instance bound to the processor taken
                // from PluginProcessorCache.
                p2pConnected = FileTransferServer.getInstance(p).isP2pConnected
            }

            else -> {
                BackupLogger.debug(LOG_TAG, "isP2pConnect can not confirm old phone or new phone!")
                p2pConnected = false
            }
        }
        return p2pConnected
    }

    /**
     * 获取手机是否使用大于5G频段的热点
     */
    @JvmStatic
    fun isUsingApOver5G(): Boolean {
        var isApBusy: Boolean
        // Old phones report WifiConnector.isAnyBandConnect, new phones report WifiAp.isApBusy, and
        // an undetermined phone type gives false.
        when {
            VersionUtils.isPhoneTypeOld() -> {
                //旧机
                isApBusy = WifiConnector.getInstance().isAnyBandConnect()
            }

            VersionUtils.isPhoneTypeNew() -> {
                //新机
                isApBusy = WifiAp.instance.isApBusy()
            }

            else -> {
                BackupLogger.debug(
                    LOG_TAG,
                    "isUseApGreaterThan5G can not confirm old phone or new phone!"
                )
                isApBusy = false
            }
        }
        return isApBusy
    }

    /**
     * Port for the given type; falls back to 8939 for mina and 8940 for socket.
     */
    fun getRandomPort(type: Int, isSecondTime: Boolean): Int {
        // This is the starting value, kept for mina whenever no table entry replaces it.
        var randomPort = 8939
        val isSupportRandomP = FeatureConfig.hasFeature(RandomPortFeature)
        val isUseApGreaterThan5G = isUsingApOver5G()
        val isP2pConnect = isP2pConnected()
        val randomPValues = getRandomPortValues()
        BackupLogger.debugObject(
            LOG_TAG,
            "getRandomP type:$type ,isSupportRandomP: $isSupportRandomP " +
                ",isUseApGreaterThan5G: $isUseApGreaterThan5G " +
                ",isP2pConnect: $isP2pConnect " +
                ",isSecondTime: $isSecondTime " +
                ",randomP is empty ${randomPValues.isEmpty()}"
        )
        // For example, with the feature present, P2P connected and a non-empty table, the port is
        // read from the table; drop any one of these and the else branch applies.
        if (isSupportRandomP && (isUseApGreaterThan5G || isP2pConnect) && !randomPValues.isEmpty()) {
            when {
                // A first attempt reads the keys ending in 1, and a second attempt reads those
                // ending in 2.
                !isSecondTime -> {
                    when (type) {
                        TYPE_MINA -> {
                            //对应透传接口的第一次透传端口
                            val firstPortMina = randomPValues["randomPortMina1"]
                            if (firstPortMina != null) {
                                // A value that is not numeric makes toInt throw
                                // NumberFormatException, and nothing here catches it.
                                randomPort = firstPortMina.toInt()
                            }
                        }

                        TYPE_SOCKET -> {
                            //对应socket的第一次透传端口
                            val firstPortSocket = randomPValues["randomPortSocket1"]
                            if (firstPortSocket != null) {
                                randomPort = firstPortSocket.toInt()
                            } else {
                                // A missing socket key falls back to 8940, whereas a missing mina
                                // key keeps 8939.
                                randomPort = 8940
                            }
                        }
                    }
                }

                else -> {
                    when (type) {
                        TYPE_MINA -> {
                            //对应透传接口的第二次透传端口
                            val secondPortMina = randomPValues["randomPortMina2"]
                            if (secondPortMina != null) {
                                randomPort = secondPortMina.toInt()
                            }
                        }

                        TYPE_SOCKET -> {
                            //对应socket的第二次透传端口
                            val secondPortSocket = randomPValues["randomPortSocket2"]
                            if (secondPortSocket != null) {
                                randomPort = secondPortSocket.toInt()
                            } else {
                                randomPort = 8940
                            }
                        }
                    }
                }
            }
        } else {
            // Without the table the ports are fixed: 8939 for mina and 8940 for socket, whatever
            // isSecondTime is.
            when (type) {
                TYPE_MINA -> {
                    randomPort = 8939
                }

                TYPE_SOCKET -> {
                    randomPort = 8940
                }
            }
        }
        return randomPort
    }

    /**
     * Returns an empty map when the phone type is undetermined or, on old phones, when no feature
     * entry exists; getRandomPort then uses the defaults.
     */
    fun getRandomPortValues(): HashMap<String, String> {
        var randomPValues = HashMap<String, String>()
        when {
            VersionUtils.isPhoneTypeOld() -> {
                //旧机
                val featureID = RandomPortFeature::class.java.simpleName
                // Old phones look up the entry by the feature class's simple name, then parse its
                // stored value string into the map.
                val wifiFeature = FeatureConfig.getFeature(
                    1,
                    featureID
                )
                if (wifiFeature != null) {
                    randomPValues = RandomPortFeature.getValue(wifiFeature.value)
                }
            }

            VersionUtils.isPhoneTypeNew() -> {
                //新机
                randomPValues = RandomPortFeature.getValue()
            }

            else -> {
                BackupLogger.debug(
                    LOG_TAG,
                    "getRandomPValue can not confirm old phone or new phone!"
                )
            }
        }
        return randomPValues
    }
}
