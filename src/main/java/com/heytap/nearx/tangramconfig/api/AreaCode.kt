/*
 * Appends the update-check path, holding one %s placeholder, to the string host() returns.
 */
package com.heytap.nearx.tangramconfig.api

fun AreaCode.areaUrl(): String = host() + "/v5/sdk/%scheckUpdate"
