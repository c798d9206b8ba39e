/*
 * Accepts only file names of the form Nearx_<configId>@<digits> for the given config id.
 */
package com.oplus.nearx.cloudconfig.datasource

import java.io.File
import java.io.FilenameFilter

class ConfigIdFileFilter(private val configId: String) : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean =
        name.matches("^Nearx_$configId@\\d+$".toRegex())
}
