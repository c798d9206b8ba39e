/*
 * Per-package clear-cache, clear-data and force-stop hooks, each defaulting to no action.
 */
package app.pkg

interface PackageActions {
    fun clearCache(pkg: String) {}
    fun clearData(pkg: String) {}
    fun forceStop(pkg: String) {}
}
