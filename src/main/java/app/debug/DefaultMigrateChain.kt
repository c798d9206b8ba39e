/*
 * Base chain whose shared interceptors are path conversion, then thumbnail path handling.
 */
package app.debug

/**
 * 与具体迁移无关的拦截器集合
 */
abstract class DefaultMigrateChain : AbstractMigrateChain() {
    override val interceptors: List<MigrateInterceptor> = listOf(
        PathConvertMigrateInterceptor(),
        ThumbnailPathInterceptor()
    )
}
