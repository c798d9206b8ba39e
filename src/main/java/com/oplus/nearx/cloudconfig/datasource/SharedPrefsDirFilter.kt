/*
 * Selects a directory named shared_prefs; DirConfig uses it to find preferences on older Android
 * versions.
 */
package com.oplus.nearx.cloudconfig.datasource

import java.io.File
import java.io.FileFilter

internal class SharedPrefsDirFilter : FileFilter {
    override fun accept(file: File): Boolean = file.isDirectory && file.name == "shared_prefs"

    companion object {
        val instance = SharedPrefsDirFilter()
    }
}
