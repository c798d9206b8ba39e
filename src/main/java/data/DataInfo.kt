/*
 * Immutable value record for one data entry, compared field by field.
 */
package data

data class DataInfo(
    val id: Int, val mimeType: Int, val count: Int,
    val fileName: String?, val data1: String?, val data2: String?, val pkgName: String? = ""
)
