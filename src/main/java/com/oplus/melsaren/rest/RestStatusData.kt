package com.oplus.melsaren.rest

/**
 * The items of the rest screen, one per key.
 */
class RestStatusData {
    /**
     * Each key has one fixed instance, and the getters return it. A caller that changes an item's
     * fields changes this shared state, not a copy.
     */
    private val mainTitle = RestInfo("main_title")
    private val subTitle = RestInfo("sub_title")
    private val percent = RestInfo("percent")
    private val speedLevel = RestInfo("speed_level")
    private val speedNumber = RestInfo("speed_number")
    private val mtpState = RestInfo("mtp_state")

    fun mainTitle(): RestInfo = mainTitle

    fun subTitle(): RestInfo = subTitle

    fun percent(): RestInfo = percent

    fun speedLevel(): RestInfo = speedLevel

    fun speedNumber(): RestInfo = speedNumber

    fun mtpState(): RestInfo = mtpState
}
