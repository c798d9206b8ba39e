/*
 * Holds a package's clone user IDs; an empty set means no clone exists.
 */
package app.placeholder

data class AppCloneState(
    val packageName: String,
    val cloneUserIds: Set<Int> = emptySet(),
) {
    fun isCloneEnabled(): Boolean = cloneUserIds.isNotEmpty()
    fun isAbsent(): Boolean = cloneUserIds.isEmpty()
}
