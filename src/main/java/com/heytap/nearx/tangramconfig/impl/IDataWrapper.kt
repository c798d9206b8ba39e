/*
 * Turns a provider's query result into the value a caller asked for. Default falls back to the
 * query's default value when the result is null or empty. It then returns the whole list when the
 * requested type is List, and otherwise the first element or null.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.bean.EntityQueryParams

internal interface IDataWrapper {
  fun <ResultT : Any?, ReturnT : Any?> wrap(queryParams: EntityQueryParams, queryList: List<ResultT>?): ReturnT?

  companion object {

    val Default: IDataWrapper = object : IDataWrapper {
      override fun <ResultT : Any?, ReturnT : Any?> wrap(queryParams: EntityQueryParams, queryList: List<ResultT>?): ReturnT? {
        var returnData = queryList
        if (returnData == null || returnData.isEmpty()) {
          returnData = queryParams.defaultValue?.value()
        }

        // With a List result type even a null list is returned as is; otherwise index 0 is read
        // only from a non-empty list.
        return (if (List::class.java == queryParams.resultType())
          returnData
        else if (returnData == null || returnData.isEmpty()) null
        else returnData[0]) as ReturnT?
      }

      // A list is used as is, and any other value becomes a one-element list. Example: 5 becomes
      // listOf(5), while listOf(1, 2) is returned unchanged.
      private fun <ResultT : Any?> Any.value(): List<ResultT> {
        return if (this is List<*>) this as List<ResultT> else listOf(this) as List<ResultT>
      }
    }
  }

}
