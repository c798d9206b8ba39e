/*
 * Lists connection types, each with a stat label and a numeric code; toString yields the label,
 * e.g. "4g" for NET_4G.
 */
package com.heytap.market.app_dist.network.model

enum class NetworkState(val statName: String, val code: Int) {
    UNAVAILABLE("unavailable", 0),
    WIFI("wifi", 1),

    NET_2G("2g", 2),
    NET_3G("3g", 3),
    NET_4G("4g", 4),
    NET_5G("5g", 5);

    override fun toString(): String {
        return statName
    }
}
