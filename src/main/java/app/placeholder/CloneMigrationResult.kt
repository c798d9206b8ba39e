/*
 * Outcome of a clone migration check: clone user IDs to install or remove, and two migration
 * flags; the defaults are empty sets and false.
 */
package app.placeholder

data class CloneMigrationResult(
    val installCloneUserIds: Set<Int> = emptySet(),
    val uninstallCloneUserIds: Set<Int> = emptySet(),
    val shouldMigrateMainApp: Boolean = false,
    val shouldMigrateClones: Boolean = false,
)
