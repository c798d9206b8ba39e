/*
 * Gives the result of a request: either an IOException or a typed NetworkResponse.
 */
package com.heytap.market.app_dist.loader

import com.heytap.market.app_dist.loader.response.NetworkResponse
import java.io.IOException

interface IResponseCallback<T> {
    fun onFailure(e: IOException)

    fun onResponse(response: NetworkResponse<T>)
}
