/*
 * Exposes a fixed class-name string through a static getter typed as Object.
 */
package restriction;

public class RestrictionManagerHolder {
    private static final String RESTRICTION_MANAGER_CLASS_NAME = "com.coloros.screenrecorder.RestrictionManager";

    public static Object getRestrictionManagerClassName() {
        return RESTRICTION_MANAGER_CLASS_NAME;
    }
}
