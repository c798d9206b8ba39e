/*
 * Contract for naming a lookup and turning an int value into a name.
 */
package binder.transaction;

public interface NameResolver {
   String getName();

   String getNameForValue(int value);
}
