/*
 * Gives the base class a one-element interceptor list holding DataPathMigrateInterceptorImpl,
 * created lazily on first request and then reused.
 */
package com.oplus.melsaren.file.pathconvert

/**
 * 路径转换类，处理internal_data相关的路径
 */
class DataPathMigrateImpl : PathMigrateBase() {

    private val mIntercepts by lazy {
        listOf<PathMigrateInterceptor>(
            DataPathMigrateInterceptorImpl()
        )
    }

    override fun getInterceptors(): List<PathMigrateInterceptor> {
        return mIntercepts
    }
}
