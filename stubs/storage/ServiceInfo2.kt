// Stand-in for the vendor account SDK's trace storage interface (chains and upload settings).
package storage

import com.platform.usercenter.account.ams.trace.Chain

interface ServiceInfo2 {
    fun saveTraceChain(chain: Chain)
    fun getTraceChainAll(): MutableList<Chain>?
    fun removeTraceChain(traceId: String)
    fun clearTraceChain()
    fun getTraceConfig(key: String, defValue: Long): Long
    fun saveTraceConfig(key: String, value: Long)
    fun removeTraceConfig(key: String)
}
