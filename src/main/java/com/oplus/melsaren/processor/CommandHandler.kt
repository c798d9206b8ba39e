/*
 * Contract for objects that act on a command message for an app and plugin.
 */
package com.oplus.melsaren.processor

import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.melsaren.msg.CommandMessage

interface CommandHandler {
    fun handleCommand(appId: String, pluginInfo: PluginInfo, message: CommandMessage)
}
