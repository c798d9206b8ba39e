// Stand-in for the market download SDK's switch for the extra AppInfo fields a newer store app takes; no store app here, so off.
package feature;

public class FeatureToggle {
    public static boolean isEnabled() {
        return false;
    }
}
