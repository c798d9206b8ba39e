/*
 * Holds one shared name string for the auth code.
 */
package auth

object AuthDefaults {
    const val AUTH_LOCAL_NAME = "AuthLocal"
}
