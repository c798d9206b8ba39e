/*
 * Picks which locally registered plugin config the host loads for the file plugin. On the source
 * side of a transfer paired with an iOS device it returns the entry with unique ID "560" and
 * version 2. In every other case it returns the version 1 entry with that ID. It returns null when
 * no entry matches.
 */
package com.oplus.melsaren.plugin.file

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig
import com.oplus.backup.sdk.v2.component.BRPluginService
import com.oplus.backup.sdk.v2.host.BRPluginSource
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.VersionUtils

/**
 * 数据插件Service
 */
class FilePluginService : BRPluginService() {

    companion object {
        const val TAG = "FilePluginService"

        /**
         * Values compared against the type argument of onLoad; only TYPE_SOURCE changes the
         * choice.
         */
        const val TYPE_SOURCE = 1
        const val TYPE_TARGET = 2
    }

    override fun onLoad(pluginConfigs: Array<BRPluginConfig>?, type: Int): BRPluginConfig? {
        var config: BRPluginConfig? = null

        //判断是否与iOS设备配对
        val isIos = VersionUtils.isPairedIos()
        // The configs passed in by the host are only logged; the choice is made from this locally
        // read array.
        val localPluginsArray = BRPluginSource.getLocalBRPlugins(BackupRestoreApplication.getAppContext(), "local_plugins")
        // A target side, or a source side that is not paired with iOS, falls through to the
        // version 1 search below.
        if (type == TYPE_SOURCE && isIos) {//与iOS设备配对时使用版本2的文件插件
            if (localPluginsArray != null) {
                for (localPlugin in localPluginsArray) {
                    if (localPlugin.uniqueID == "560"
                        && localPlugin.version == 2
                    ) {
                        config = localPlugin
                        break
                    }
                }
            }
        } else {
            if (localPluginsArray != null) {
                for (localPlugin in localPluginsArray) {
                    if (localPlugin.uniqueID == "560"
                        && localPlugin.version == 1
                    ) {
                        config = localPlugin
                        break
                    }
                }
            }
        }
        BackupLogger.i(
            TAG,
            "onLoad ,type $type isPairedIos $isIos  pluginConfigsSize:${pluginConfigs?.size} target:${config}"
        )
        // Stays null when the array is null or has no matching ID and version, for example ID
        // "560" present only as version 3.
        return config
    }
}
