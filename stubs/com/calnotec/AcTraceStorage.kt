// Stand-in for the vendor account SDK's trace storage: chains and upload settings in two preference files.
package com.calnotec

import android.content.Context
import com.platform.usercenter.account.ams.trace.Chain
import com.platform.usercenter.common.util.JsonHelper
import storage.ServiceInfo2

class AcTraceStorage(context: Context) : ServiceInfo2 {
    private val chains = context.getSharedPreferences("acTraceChain", Context.MODE_PRIVATE)
    private val config = context.getSharedPreferences("acTraceConfig", Context.MODE_PRIVATE)

    override fun saveTraceChain(chain: Chain) { chains.edit().putString(chain.traceId, chain.toString()).apply() }
    override fun getTraceChainAll(): MutableList<Chain>? =
        chains.all.values.mapNotNull { JsonHelper.fromJson(it as? String, Chain::class.java) }.toMutableList()
    override fun removeTraceChain(traceId: String) { chains.edit().remove(traceId).apply() }
    override fun clearTraceChain() { chains.edit().clear().apply() }
    override fun getTraceConfig(key: String, defValue: Long): Long = config.getLong(key, defValue)
    override fun saveTraceConfig(key: String, value: Long) { config.edit().putLong(key, value).apply() }
    override fun removeTraceConfig(key: String) { config.edit().remove(key).apply() }
}
