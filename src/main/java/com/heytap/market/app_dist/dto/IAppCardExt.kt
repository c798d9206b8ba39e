/*
 * Lets an item report its position inside the card it originally belonged to.
 */
package com.heytap.market.app_dist.dto

/**
 * @描述 当前单品在所属卡片中（有实体卡片意义上的）的位置
 */
interface IAppCardExt {
    fun getPosInOriginalCard(): Int
}
