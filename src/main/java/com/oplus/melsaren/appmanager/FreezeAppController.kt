package com.oplus.melsaren.appmanager

import com.oplus.melsaren.statistics.FreezeAppEvent

/**
 * Freeze App controller.
 */
interface FreezeAppController {
    /**
     * Key under which the freeze app list is stored in configuration; changing it orphans any list
     * saved under the old value.
     */
    companion object {
        /**
         * 冻结应用列表配置项的Key.
         */
        const val freezeAppListKey = "key_freeze_app_list"
    }

    /**
     * 获取需要备份/恢复的应用列表的信息，供后续流程之用.
     * @param transferDataPackages to be transferred data packages.
     */
    fun beforeTransferAppData(transferDataPackages: List<String>)

    /**
     * 冻结指定的app.
     *
     * @param packageName 指定要冻结app的包名
     */
    fun disableOldPhoneApp(pkgName: String?)

    /**
     * 解冻指定的app.
     *
     * @param packageName 指定要解冻app的包名
     */
    fun enableOldPhoneApp(pkgName: String?)

    /**
     * 报告当前的事件,
     * @param event 需要报告的接口.
     */
    fun reportFreezeEvent(freezeAppEvent: FreezeAppEvent)

    /**
     * 执行应用冻结动作.
     */
    fun afterTransferAppData()

    /**
     * 在备份/恢复完成时, 执行撤销冻结应用的回调接口.
     */
    fun onProcessStart()
}
