/*
 * Holds resource ID constants as plain ints; Ids is empty.
 */
package resources;

public final class AppResources {

    public static final class Ids {
    }

    public static final class Drawables {
        public static final int icon = 2130837504;
    }
}
