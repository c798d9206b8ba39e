/*
 * Chooses between the production and test environments, the only two values.
 */
package com.heytap.market.app_dist.base

enum class EvnType {
    PRODUCTION_EVN, // 正式环境
    TEST_EVN // 测试环境
}
