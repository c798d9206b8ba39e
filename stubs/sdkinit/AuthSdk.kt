// Stand-in for the auth SDK's entry: keeps the context holder its init provider sets.
package sdkinit

object AuthSdk {
    var contextHolder: ContextHolder? = null
}
