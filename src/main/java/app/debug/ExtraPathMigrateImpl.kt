/*
 * Chain that runs the shared path-convert interceptor and then the profile-path interceptor.
 */
package app.debug

class ExtraPathMigrateImpl : AbstractMigrateChain() {
    override val platformInterceptors: List<MigrateInterceptor> by lazy { createInterceptors() }
    private fun createInterceptors(): List<MigrateInterceptor> {
        return listOf(
            ProfilePathMigrateInterceptor()
        )
    }
}
