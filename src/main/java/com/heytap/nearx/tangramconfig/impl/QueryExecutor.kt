/*
 * Runs a synchronous query for one config code against the entity provider that the controller
 * creates for it, then hands the entity list to an IDataWrapper to shape the result. For database
 * providers, query maps may first be rewritten in place by a QueryConverter, and each row may be
 * converted through an EntityConverter. newQuery picks this plain executor or the observable
 * subclass.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityConverter
import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.api.QueryConverter
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import java.util.concurrent.atomic.AtomicBoolean

/**
 * SimpleQuery Default
 */
@Suppress("UNCHECKED_CAST", "UNUSED")
internal open class QueryExecutor<T>(private val cloudConfig: TangramConfigCtrl, val configCode: String) {
    val TAG =  "Observable[$configCode]"

    /**
     * Set once per executor, so query maps are rewritten by the converter only on the first call
     * that carries query entries.
     */
    private val isQueryConverted = AtomicBoolean(false)

    /**
     * Created once at construction; its runtime type selects the branch in realQuery.
     */
    private val entityProvider: EntityProvider<*> =
        cloudConfig.newEntityProvider(configCode, cloudConfig.getConfigsCodeType(configCode)) as EntityProvider<Any>

    private fun convertQueryParams(queryConverter: Any?, queryMap: MutableMap<String, String>?) {
        // Null or empty maps are left as they are; only converters that implement QueryConverter
        // rewrite the map.
        if (queryMap.isNullOrEmpty()) return
        if (queryConverter is QueryConverter<*>) {
            val convertQuery = (queryConverter.convertQuery(queryMap) as Map<String, String>)
            // Clear then putAll mutates the caller's map, so keys the converter drops are removed.
            // For example, {a=1} converted to {b=1} leaves only b.
            queryMap.clear()
            queryMap.putAll(convertQuery)
        }
    }

    private fun <T> entityConverter(queryParams: EntityQueryParams, entityClass: Class<T>): EntityConverter<T, Any>? {
        val entityConverter = cloudConfig.entityConverter(entityClass, queryParams.entityType())
        // 提前设置为查询，以免重复转换
        if (queryParams.queryMap.isNullOrEmpty() && queryParams.queryLike.isNullOrEmpty()) return entityConverter
        if (!isQueryConverted.get()) {
            convertQueryParams(entityConverter, queryParams.queryMap)
            convertQueryParams(entityConverter, queryParams.queryLike)
            isQueryConverted.set(true)
        }
        return entityConverter
    }

    open fun <R> queryEntities(queryParams: EntityQueryParams, adapter: IDataWrapper = IDataWrapper.Default): R? =
        realQuery(queryParams, adapter)

    fun <R> realQuery(queryParams: EntityQueryParams, adapter: IDataWrapper): R? =
        try {
            val entities = when (val entityProvider = entityProvider) {
                is EntityDBProvider -> {
                    val entityConverter = entityConverter(queryParams, CoreEntity::class.java)
                    entityProvider.queryEntities(queryParams).toList().map {
                        // A row is kept raw when there is no converter or when the converter
                        // returns null.
                        entityConverter?.convert(it) ?: it
                    }
                }
                is EntityPluginFileProvider -> {
                    entityProvider.queryEntities(queryParams)
                }
                is EntityFileProvider -> {
                    entityProvider.queryEntities(queryParams)
                }
                else -> emptyList<Nothing>()
            }.also {
                cloudConfig.logger.debug("Query[$configCode]", "\n$queryParams, \nEntityProvider：${entityProvider::class.java.simpleName}, \nQueryResult：$it")
            }
            adapter.wrap(queryParams, entities as List<T>) as? R
        } catch (e: Exception) {
            cloudConfig.logger.error("Query[$configCode]", "query entities failed , reason is $e")
            // Failures are logged and turned into a wrapped empty list, so callers never see the
            // exception.
            adapter.wrap(queryParams, emptyList<Nothing>()) as? R
        }

    companion object {
        fun <T> newQuery(cloudConfig: TangramConfigCtrl, configCode: String, async: Boolean = false): QueryExecutor<T> {
            // async = true returns the observable variant, whose queryEntities returns an
            // observable instead of data.
            return if (async) ObservableQueryExecutor(cloudConfig, configCode) else QueryExecutor(cloudConfig, configCode)
        }
    }
}
