/*
 * Decides whether a package name is a note app: true when either compat check accepts it, and
 * isNoteAppIdValid only delegates.
 */
package backuprestore.compat

import com.oplus.backuprestore.compat.brplugin.INoteAppCompat

fun isNoteAppId(compat: INoteAppCompat, packageName: String?): Boolean {
    return compat.isSupportedNotePackage(packageName) || compat.isNotePackageSupported(packageName)
}

fun isNoteAppIdValid(compat: INoteAppCompat, packageName: String): Boolean {
    return isNoteAppId(compat, packageName)
}
