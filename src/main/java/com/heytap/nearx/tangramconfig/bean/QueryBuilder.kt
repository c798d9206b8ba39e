/*
 * Collects query conditions for one config code and then runs them, either once or as an
 * Observable, through QueryExecutor. Callers chain where, whereLike and defaultValue, and then
 * call one of the four terminal methods. Each terminal method sets the entity type, checks the
 * default against it, and passes everything in an EntityQueryParams. The builder keeps state
 * between calls, so conditions and the list marker stay in place across later terminal calls on
 * the same instance.
 */
package com.heytap.nearx.tangramconfig.bean

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.impl.QueryExecutor
import com.heytap.nearx.tangramconfig.observable.Observable
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

class QueryBuilder private constructor(private val cloudConfig: TangramConfigCtrl, private val configCode: String) {

    companion object {

        /**
         * This is the only way to create a builder, because the constructor is private.
         */
        internal fun from(cloudConfig: TangramConfigCtrl, configCode: String): QueryBuilder =
            QueryBuilder(cloudConfig, configCode)
    }

    private var defaultValue: Any? = null
    private var entityType: Class<*> = Any::class.java
    /**
     * Only the list methods set this, and it is never cleared, so after observableList or
     * queryList a later query or observable on the same builder also sends List.
     */
    private var collectionType: Type? = null

    /**
     * putAll merges into these maps, so a repeated key takes the most recent value.
     */
    private val queryMap: MutableMap<String, String> = ConcurrentHashMap()
    private val queryLike: MutableMap<String, String> = ConcurrentHashMap()


    /**
     * Does nothing when no default is set. In list mode the default has to be a List; an empty
     * list passes without any element check, and for a non-empty list only the first element's
     * class is tested against entityType.
     */
    private fun checkDefaultValue() {
        defaultValue?.run {
            if (this@QueryBuilder.collectionType != null) {
                if (this is List<*>) {
                    if (isNotEmpty()) {
                        if (!first()!!.javaClass.isAssignableFrom(entityType)) {
                            throw IllegalArgumentException("QueryParams -> DefaultValue Error: ${this@QueryBuilder.defaultValue} must be typeOf List<${entityType}>")
                        }
                    }
                } else {
                    throw IllegalArgumentException("QueryParams -> DefaultValue Error: ${this@QueryBuilder.defaultValue} must be typeOf ${collectionType}")
                }
            } else {
                if (!javaClass.isAssignableFrom(entityType)) {
                    throw IllegalArgumentException("QueryParams -> DefaultValue Error: ${this@QueryBuilder.defaultValue} must be typeOf ${entityType}")
                }
            }
        }
    }

    /**
     * The third newQuery argument is true only on this path, and the first type in the list is
     * taken from Observable instead of the result type used by realQuery.
     */
    private fun <R> realObservable(): Observable<R> {
        @Suppress("UNCHECKED_CAST")
        return QueryExecutor.newQuery(cloudConfig, configCode, true)
            .queryEntities<R>(
                EntityQueryParams(
                    configCode,
                    queryMap,
                    queryLike,
                    defaultValue,
                    entityType = listOf(
                        Observable.javaClass,
                        collectionType ?: entityType,
                        entityType
                    )
                )
            ) as Observable<R>

    }

    /**
     * The type list sends the collection type, or the entity type when there is none, twice,
     * followed by the entity type.
     */
    private fun <R> realQuery(): R? {
        @Suppress("UNCHECKED_CAST")
        return QueryExecutor.newQuery(cloudConfig, configCode)
            .queryEntities<R>(EntityQueryParams(configCode, queryMap, queryLike, defaultValue,
                entityType = listOf(collectionType ?: entityType, collectionType ?: entityType, entityType))) as R
    }

    /**
     * The value is only stored here; it is checked against the entity type later, when a terminal
     * method runs.
     */
    fun defaultValue(value: Any): QueryBuilder {
        defaultValue = value
        return this
    }

    fun <T> observable(entityClass: Class<T>): Observable<T> {
        entityType = entityClass
        checkDefaultValue()
        return realObservable()
    }

    fun <T> observableList(entityClass: Class<T>): Observable<List<T>> {
        // collectionType has to be set before checkDefaultValue so the default is checked as a
        // List.
        collectionType = List::class.java
        entityType = entityClass
        checkDefaultValue()
        return realObservable()
    }

    fun <T> query(entityClass: Class<T>): T? {
        entityType = entityClass
        checkDefaultValue()
        return realQuery()
    }

    fun <T> queryList(entityClass: Class<T>): List<T>? {
        collectionType = List::class.java
        entityType = entityClass
        checkDefaultValue()
        return realQuery()
    }

    fun where(condition: Map<String, String>): QueryBuilder {
        queryMap.putAll(condition)
        return this
    }

    fun whereLike(condition: Map<String, String>): QueryBuilder {
        queryLike.putAll(condition)
        return this
    }
}
