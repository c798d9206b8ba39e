/*
 * Holds one config's fixed id and type, its mutable versions and nullable content.
 */
package com.heytap.nearx.tangramconfig.bean

data class ConfigData(
    val configId: String,
    val configType: Int = 0,
    var configVersion: Int = 0,
    var configMaxVersion: Int = 0,
    var content: String?
)
