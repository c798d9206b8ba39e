/*
 * Drops repeated requests for the same set of config keys while an earlier request for that set is
 * still recent. filterConfigKey first removes entries older than the timeout, then returns null
 * for a set that is still tracked and otherwise returns the non-empty keys. clearConfigKey removes
 * a matching entry before it expires. The backing CopyOnWriteArrayList lets entries be removed
 * during forEach, since iteration runs over a snapshot.
 */
package com.heytap.nearx.tangramconfig.datasource

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import logging.Logger
import java.util.concurrent.CopyOnWriteArrayList

class ConfigKeysList(controller: TangramConfigCtrl) {
    /**
     * Milliseconds. An entry with startTime 1000 expires at time 6001 (gap 5001 > 5000) but is
     * still kept at 6000.
     */
    private val INTERVAL_TIMEOUT = 5000

    //动态名单
    private val configKeyLists: MutableList<ConfigKeys> = CopyOnWriteArrayList()

    private val logger: Logger = controller.getLogger()

    private fun print(msg:Any,tag:String="DataSource"){
        logger.d(tag,msg.toString())
    }

    /**
     * Entries are matched through ConfigKeys.equalList, and any exception is swallowed.
     */
    fun clearConfigKey(keys: List<String>) {
        try {
            if (configKeyLists != null && configKeyLists.isNotEmpty()) {
                val list = CopyOnWriteArrayList<String>()
                list.addAll(keys)

                configKeyLists.forEach {
                    if (it.equalList(list)){
                        print("清除 $keys 任务")
                        configKeyLists.remove(it)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    @Synchronized
    fun filterConfigKey(keys: List<String>): List<String>? {
        // Null or empty input yields null, meaning nothing to request.
        if (keys.isNullOrEmpty()) {
            return null
        }
        try {
            print("开始过滤 $keys 信息")
            val filteredKeys = CopyOnWriteArrayList<String>()
            // Null or empty strings are dropped, so ["a", ""] is treated as ["a"].
            val list = keys.filterNot { it.isNullOrEmpty() }
            list.forEach {
                filteredKeys.add(it)
            }
            // Expired entries are purged first, so an old match cannot block a new request.
            filterTimeout()
            if (configKeyLists.isNotEmpty()) {
                configKeyLists.forEach {
                    if (it.equalList(filteredKeys)){
                        print("已经存在 $keys 任务")
                        return null
                    }
                }
                // No ConfigKeys entry is recorded on this path.
                print("新增加筛选 $filteredKeys 任务")
                return filteredKeys.toList()
            } else {
                // An entry is recorded only when the list is empty after purging.
                val configKey = ConfigKeys(filteredKeys)
                configKeyLists.add(configKey)
                print("新增加 $keys 任务")
                filterTimeout()
                // 新增加过滤的数据
                val addedKeys = CopyOnWriteArrayList<String>()
                val list1 = keys.filterNot { it.isNullOrEmpty() }
                list1.forEach {
                    addedKeys.add(it)
                }
                print("新增加过滤 ${addedKeys.toList()} 任务")
                return addedKeys.toList()
            }
        } catch (e: Throwable) {
            print("未处理 $e 任务")
            print("未处理 $keys 任务")
            // On any failure the unfiltered input is returned.
            return keys
        }
    }

    fun filterTimeout() {
        if (configKeyLists != null && configKeyLists.isNotEmpty()) {
            try {
                configKeyLists.forEach {
                    if (System.currentTimeMillis() - it.startTime > INTERVAL_TIMEOUT) {
                        print("清除超时 $it 任务")
                        configKeyLists.remove(it)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}
