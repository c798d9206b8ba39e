/*
 * Selects cached config entries whose names match DirConfig.nameRegex; getConfigList scans with
 * one shared instance.
 */
package com.oplus.nearx.cloudconfig.datasource

import java.io.File
import java.io.FileFilter

internal class NearxNameFileFilter : FileFilter {
    override fun accept(file: File): Boolean {
        val name = file.name
        return name.matches(DirConfig.nameRegex)
    }

    companion object {
        val instance = NearxNameFileFilter()
    }

}
