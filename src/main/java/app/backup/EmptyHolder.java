/*
 * Declares a final class with no fields, methods or constructors.
 */
package app.backup;

public final class EmptyHolder {
}
