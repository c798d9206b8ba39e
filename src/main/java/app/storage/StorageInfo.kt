/*
 * Simple holder for one storage volume's path, state and flags; isMounted is true only when state
 * equals "mounted".
 */
package app.storage

/**
 * @description StorageInfo
 */
class StorageInfo(var path: String) {

    var state: String = ""

    val isMounted: Boolean
        get() = "mounted" == state

    var isRemovable: Boolean = false

    var isEmulated: Boolean = false

    override fun toString(): String {
        return "StorageInfo(path=$path, state=$state, isRemovable=$isRemovable, isEmulated=$isEmulated )"
    }
}
