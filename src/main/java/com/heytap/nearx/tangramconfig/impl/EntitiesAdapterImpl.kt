/*
 * Turns a call on a config query method into an entity query. The config id and each argument are
 * passed through the method's parameter handlers to build EntityQueryParams. The query then runs
 * through QueryExecutor, and this object wraps the resulting rows. FACTORY chooses async mode for
 * an Observable<Foo> return type and sync mode for any other, and entityType works out the element
 * class when the entity is a List.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityAdapter
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.bean.MethodParams
import com.heytap.nearx.tangramconfig.observable.Observable
import com.heytap.nearx.tangramconfig.util.getParameterUpperBound
import com.heytap.nearx.tangramconfig.util.getRawType
import java.io.IOException
import java.lang.annotation.Annotation
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class EntitiesAdapterImpl<T: Any, R>(
  private val ccfit: TangramConfigCtrl, private val returnType: Type, private val entityType: Type,
  private val isAsync: Boolean) : EntityAdapter<T, R>, IDataWrapper {

  @Throws(IOException::class)
  override fun adapt(configId: String?, methodParams: MethodParams, args: Array<Any>): R? {
    // An explicit configId takes priority over the method's moduleId.
    val id = configId ?: methodParams.moduleId

    // paramTypes holds, in order, the return type, the declared entity type and the resolved
    // element type.
    val requestParams = EntityQueryParams(id, paramTypes = listOf(returnType, entityType, entityType()))
    // each non-null handler consumes the next argument in order
    var argIndex = 0
    methodParams.parameterHandlers?.forEach { handler ->
      if (handler != null) {
        handler.apply(requestParams, args[argIndex++])
      }
    }
    // Runs after the handlers, so the copied "config_code" value reflects anything they set.
    requestParams.extParam("config_code", requestParams.configCode)

    val query: QueryExecutor<*> = QueryExecutor.newQuery(ccfit, configId ?: methodParams.moduleId, isAsync)
    return query.queryEntities(requestParams, this)
  }

  override fun entityType(): Type {
    return when {
        // Unwraps one generic level, or two when async: List<Foo> gives Foo, and
        // Observable<List<Foo>> gives List<Foo> and then Foo. A non-parameterized type fails on
        // the cast.
        entityType == List::class.java -> {
            var parameterUpperBound =
              getParameterUpperBound(0, returnType as ParameterizedType)
            if (isAsync) {
              parameterUpperBound =
                  getParameterUpperBound(0, parameterUpperBound as ParameterizedType)
            }
            getRawType(parameterUpperBound)
        }
        else -> entityType
    }
  }

  override fun <ResultT, ReturnT> wrap(queryParams: EntityQueryParams, queryList: List<ResultT>?): ReturnT? {
    // Wrapping is delegated to IDataWrapper.Default without change.
    return IDataWrapper.Default.wrap(queryParams, queryList)
  }

  companion object {

    val FACTORY = object : EntityAdapter.Factory {
      override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        cloudConfig: TangramConfigCtrl
      ): EntityAdapter<*, *>? {
        val rawType = getRawType(returnType)
        if (rawType == Observable::class.java) {
          // A raw Observable gives no element type to read, so it is rejected.
          if (returnType !is ParameterizedType) {
            throw IllegalStateException(
              Observable::class.java.simpleName +
                  " return type must be parameterized " +
                  "as " +
                  Observable::class.java.simpleName +
                  "<Foo> or " +
                  Observable::class.java.simpleName +
                  "<? extends Foo>")
          }
          val innerType = getParameterUpperBound(0, returnType)

          val rawType = getRawType(innerType)
          // The entity type is the raw class of the inner type, so Observable<List<Foo>> passes
          // List, which entityType later resolves to Foo.
          return EntitiesAdapterImpl<Any, Any>(cloudConfig, returnType, rawType, isAsync = true)
        }

        // Without Observable, the raw return type itself serves as the entity type.
        return EntitiesAdapterImpl<Any, Any>(cloudConfig, returnType, rawType, isAsync = false)
      }
    }
  }

}
