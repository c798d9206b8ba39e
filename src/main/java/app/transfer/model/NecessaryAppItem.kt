/*
 * Describes one app offered for installation, built by copying fields from a MarketDistAppInfo;
 * only sensitivePermission and selectedState can change after construction.
 */
package app.transfer.model

import app.dist.MarketDistAppInfo

data class NecessaryAppItem(
    val pkgName: String = "",
    val icon: String = "",
    val title: String = "",
    val subTitle: String = "",
    val version: String = "",
    val size: Long = 0,
    val sizeDesc: String = "",
    val privacyPolicy: String = "",
    val permission: String = "",
    var sensitivePermission: String = "",
    val showPermission: Boolean = false,
    var selectedState: Boolean = true // 默认全部选中
) {

    companion object {
        fun create(info: MarketDistAppInfo): NecessaryAppItem {
            // Field names differ between the two types, e.g. iconUrl becomes icon and developer
            // becomes subTitle; selectedState is not passed, so every created item starts
            // selected.
            return NecessaryAppItem(
                pkgName = info.pkgName,
                icon = info.iconUrl,
                title = info.appName,
                subTitle = info.developer,
                version = info.verName,
                size = info.size,
                sizeDesc = info.sizeDesc,
                privacyPolicy = info.privacyJump,
                permission = info.pkgPerm,
                sensitivePermission = info.sensitivePerm,
                showPermission = info.showPerm,
            )
        }
    }
}
