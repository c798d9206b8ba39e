package com.oplus.melsaren.statistics

import java.util.concurrent.ConcurrentLinkedDeque

/**
 * 把缓存队列中的内容转成统计上传的格式，并移除已转化的内容，防止重复上报
 * @param map 需要上报的map
 */
fun ConcurrentLinkedDeque<FreezeAppEvent>.drainFreezeEvents(map: MutableMap<String, String>) {
    // An empty deque leaves the map without a "freezeAppEvent" entry.
    if (this.size <= 0) {
        return
    }
    val sb = StringBuilder()
    val iterator = this.iterator()
    while (iterator.hasNext()) {
        // Each key is followed by "#", so the value always ends with "#", e.g.
        // "ab-1-0-1#ab-2-0-1#".
        sb.append(iterator.next().toKey()).append("#")
    }
    map["freezeAppEvent"] = sb.toString()
    // Events added by another thread after iteration but before clear are dropped without being
    // reported.
    this.clear()
}
