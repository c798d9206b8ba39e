/*
 * Gives each interceptor a name taken from its runtime class's simple name.
 */
package app.debug

object
InterceptorNames {
    fun getSimpleName(handler: MigrateInterceptor): String {
        return handler.javaClass.simpleName
    }

    fun getInterceptorName(handler: MigrateInterceptor): String {
        return getSimpleName(handler)
    }

}
