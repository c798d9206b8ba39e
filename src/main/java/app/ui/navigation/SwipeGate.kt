/*
 * Declares two boolean queries that an implementer must answer; neither has a default.
 */
package app.ui.navigation

interface SwipeGate {
    fun isSnapEnabled(): Boolean
    fun isTransactByReplace(): Boolean
}
