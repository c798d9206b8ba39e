package com.oplus.backup.sdk.v2.host.exception

/**
 * 插件超时异常
 *
 */
class PluginTimeOutException : Exception("plugin timeout")
