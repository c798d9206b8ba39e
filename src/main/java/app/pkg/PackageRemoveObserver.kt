/*
 * Callback that receives a package name and whether its removal succeeded.
 */
package app.pkg

interface PackageRemoveObserver {
    fun onRemoveCompleted(pkgName: String, success: Boolean)
}
