package regex

/**
 * Obtain a named capturing group of this group collection.
 *
 * @returns the group, or `null` if there is no group with the given [name].
 * @throws UnsupportedOperationException if this collection does not support named groups.
 */
@SinceKotlin("1.2")
public fun MatchGroupCollection.getNamedGroup(name: String): MatchGroup? {
    // A safe cast, so collections without name support fail with a clear exception rather than a
    // ClassCastException.
    val namedGroups = this as? MatchNamedGroupCollection
        ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
    // A name that is not a group gives null, not an exception.
    return namedGroups.get(name)
}
