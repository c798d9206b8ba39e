/*
 * Request name strings for auth operations; internal, so they are visible only inside this module.
 */
package auth

object AuthRequests {
    internal const val AUTH_SIGN_IN: String = "REQUEST_AUTH_SIGN_IN"
    internal const val REFRESH_TOKEN: String = "REQUEST_REFRESH_TOKEN"
    internal const val ACCOUNT_INFO: String = "REQUEST_ACCOUNT_INFO"
    internal const val GET_ACCOUNT: String = "REQUEST_GET_ACCOUNT"
    internal const val GET_USER_INFO: String = "REQUEST_GET_USER_INFO"
}
