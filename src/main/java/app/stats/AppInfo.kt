/*
 * Identifies an app package for a user; the user defaults to 0.
 */
package app.stats

data class AppInfo(val packageName: String, val userID: Int = 0)
