/*
 * Device form factors, each with a fixed integer code: 0, 1 or 2.
 */
package com.heytap.market.app_dist.base

enum class DeviceType(val code: Int) {
    COMMON_PHONE(0),
    FOLD_DEVICE(1),// 折叠设备
    TABLET(2) //平板
}
