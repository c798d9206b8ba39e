/*
 * Holds extreme speed settings with defaults. isModelAllowToSapSwitch decides whether a device may
 * use SAP channel switching by checking its model and product names against
 * sapChannelSwitchBlackModels.
 */
package backup.config2

import com.oplus.backuprestore.common.utils.BackupLogger

data class ExtremeSpeedConfig(
    var enable: Boolean = true,
    var version: Int = 3,
    var enableNewIndoorDetectFromOs: Int = 34,
    var enableSapChannelSwitch: Boolean = true,
    var enableSapSwitchFromOs: Int = 37,
    var sapChannelSwitchBlackModels: MutableList<String>? = null
) {

    /**
     * 判断机型是否可以使用SAP通道漂移（黑名单中的机型不允许）
     */
    fun isModelAllowToSapSwitch(model: String?, productProduct: String?): Boolean {
        val blackModeLists: MutableList<String>? = sapChannelSwitchBlackModels
        // A null or empty block list, or a null model or product, allows switching and returns
        // before the log line.
        if (blackModeLists.isNullOrEmpty() || model == null || productProduct == null) return true
        // A hit on either the model name or the product name blocks the device.
        val inModeList = blackModeLists.contains(model) || blackModeLists.contains(productProduct)
        var result = true
        if (inModeList) {
            result = false
        }
        BackupLogger.d("ExtremeSpeedConfig", "isModelAllowToSapSwitch $result")
        return result
    }
}
