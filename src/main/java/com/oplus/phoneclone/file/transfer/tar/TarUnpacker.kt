package com.oplus.phoneclone.file.transfer.tar

import java.util.concurrent.ConcurrentHashMap

/** Keeps which file types the receiving side has finished unpacking. */
class TarUnpacker private constructor() {
    /**
     * A concurrent set, so types can be marked and queried from any thread. Marking a type twice
     * changes nothing.
     */
    private val finishedTypes = ConcurrentHashMap.newKeySet<String>()

    fun setTypeFinished(type: String) {
        finishedTypes.add(type)
    }

    fun isTypeFinished(type: String): Boolean = finishedTypes.contains(type)

    companion object {
        // Created eagerly; every caller shares this one set of finished types.
        private val instance = TarUnpacker()

        @JvmStatic
        fun getInstance(): TarUnpacker = instance
    }
}
