/*
 * Keeps a key list and its creation time, and compares it with a second list, removing matched
 * keys from that second list as it goes.
 */
package com.heytap.nearx.tangramconfig.datasource

import java.util.concurrent.CopyOnWriteArrayList

internal class ConfigKeys(
    private val keyList: MutableList<String> = CopyOnWriteArrayList()
) {
    val startTime = System.currentTimeMillis()
    fun equalList(keys: CopyOnWriteArrayList<String>): Boolean {
        // check same
        if(keyList.size == keys.size) {
            for (i in 0 until keyList.size) {
                if (!keys.contains(keyList[i])) {
                    return false
                }
            }
            return true
        }

        // check keys contains keyList
        if( keys.containsAll(keyList)){
            // The argument is changed in place. Keys [a,b] against keyList [a] leave [b], so the
            // method returns false.
            keys.removeAll(keyList.toSet())
           return keys.isEmpty()
        }

        // check currentKeys contains keys
        if( keyList.containsAll(keys)){
            return true
        }

        // drop the keys shared with keyList
        val common = keys.intersect(keyList.toSet())
        if (common.isNotEmpty()) {
            keys.removeAll(common)
        }
        return false
    }
}
