/*
 * Exposes three boolean switches: enabled, overseas and debuggable.
 */
package app.settings;

public interface FeatureSwitches {
	boolean isEnabled();

	boolean isOverseas();

	boolean isDebuggable();
}
