package com.oplus.backuprestore.compat.app.appencrypt

/**
 * Joins package lists without repeating a package.
 */
object ListMergeUtils {
    /**
     * Adds each package of customList that tempList lacks to the end of tempList, in order, and
     * returns tempList; a null customList adds nothing.
     */
    @JvmStatic
    fun merge(tempList: MutableList<String>, customList: List<String>?): MutableList<String> {
        // contains is a linear search, so merging n into m packages takes about n·m comparisons; a
        // package listed twice in customList is still added only once.
        customList?.forEach { pkg ->
            if (!tempList.contains(pkg)) {
                tempList.add(pkg)
            }
        }
        return tempList
    }
}
